/*
 * Line-based JSON remote method calls over SSL sockets, used on both ends. A client calls
 * getClient to get a dynamic proxy whose invoke writes one request line of the form
 * {methodName:[args]} and reads one reply line. A server builds one instance per accepted socket
 * with a service object and runs it: run reads a single line, serve finds the method by name,
 * rebuilds the arguments, invokes it and writes {TypeSimpleName:value}. Non-scalar values travel
 * as JSON objects of their declared fields and are filled back into new instances by reflection.
 * The static shutdown flag is shared by every instance.
 */
package com.ibm.license.mgmt.datacollector.rmi;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * Class supposed to offer client/server communication implementation. The class is used by both the client and the server.
 */
public class JSON_RMI implements InvocationHandler, Runnable {
	private static final TraceHandler.TraceFeeder	trace			= new TraceHandler.TraceFeeder(JSON_RMI.class);
	private static final Charset					CHARSET_UTF8	= Charset.forName("utf-8");

	/**
	 * Static, so a single requestShutdown call affects every server instance.
	 */
	private static boolean	shutdownRequested = false;

	/**
	 * Socket used by this instance.
	 */
	private Socket				socket;
	/**
	 * Mapping of method names to method objects associated to {@link JSON_RMI#service}.
	 */
	private Map<String, Method>	methodMap	= new HashMap<String, Method>();
	/**
	 * Instance of the server implementation, whose methods are to be exposed to the client.
	 */
	private Object				service;
	/**
	 * Port to which this client connects.
	 */
	private int					port;
	/**
	 * Host to which this client connects.
	 */
	private InetAddress			host;
	/**
	 * Request writer.
	 */
	BufferedWriter				bw;
	/**
	 * Response reader.
	 */
	BufferedReader				br;

	/**
	 * Private Constructor
	 * 
	 * @param host
	 * @param port
	 */
	private JSON_RMI(final InetAddress host, final int port) {
		// Client-side state: only host and port are set here; socket, service and the streams stay
		// null until invoke opens a connection.
		this.port = port;
		this.host = host;
	}

	/**
	 * Constructor for server side
	 * 
	 * @param host the IP to which this instance connects
	 * @param port the port to which this instance connects
	 * @param socket the socket on which communication will take place
	 * @param service the instance of RMIImplementation class whose methods will be invoked by client
	 */
	public JSON_RMI(final InetAddress host, final int port, final Socket socket, final Object service) {
		// On the server side, host and port are used only by run to open a connection after a
		// shutdown request.
		this(host,port);
		this.socket = socket;
		this.service = service;
		// Only methods declared on the service's own class are exposed, keyed by name alone, so
		// for an overloaded name the Method that getDeclaredMethods lists last is the one called.
		for (final Method method : service.getClass().getDeclaredMethods()) {
			methodMap.put(method.getName(), method);
		}
	}

	/**
	 * Creates a JSON RMI client.
	 * 
	 * @param <T> the type of the interface to be used as a proxy for the server
	 * @param t the interface to be used as a proxy for the server
	 * @param host the InetAddress used to connect to server by clients
	 * @param port the port used to connect to server by clients
	 * @return a proxy through which clients access methods on server.
	 * @throws IllegalArgumentException
	 * @throws IOException
	 */
	public static <T> T getClient(final Class<T> t, final InetAddress host, final int port) throws IllegalArgumentException, IOException {
		// The proxy implements only interface t; every call on it goes to invoke of this one
		// JSON_RMI, which connects on the first call.
		return (T) Proxy.newProxyInstance(JSON_RMI.class.getClassLoader(), new Class<?>[] { t }, new JSON_RMI(host, port));
	}
	
	/**
	 * Takes effect after the current request, because run checks the flag only once it has served
	 * its request.
	 */
	public static void requestShutdown() {
		shutdownRequested = true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// These locals shadow the bw/br fields; the server-side streams belong to this run and are
		// closed in the finally block together with the socket.
		BufferedReader br = null;
		BufferedWriter bw = null;
		try {
			br = new BufferedReader(new InputStreamReader(this.socket.getInputStream(), CHARSET_UTF8));
			bw = new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream(), CHARSET_UTF8));
			// Exactly one request line is read per connection; a null line (stream closed) skips
			// serving but still reaches the shutdown check and cleanup.
			final String line = br.readLine();
			if (line != null) {
				final JSONObject obj = JSONObject.parse(line);
				this.serve(obj, bw);
			}
			// After a shutdown request, an SSL connection to host and port is opened and closed at
			// once, with nothing sent on it.
			if (shutdownRequested) {
				final SSLSocketFactory f = (SSLSocketFactory) SSLSocketFactory.getDefault();
				f.createSocket(host, port).close();
			}
		}
		catch (final Exception e) {
			// Any failure, such as a parse error or an unknown method name, is only traced; the
			// socket is still closed in the finally block.
			trace.jlog("run()", "Error occured during RMI on server, see stack trace for details. Command aborted.");
			trace.jerror("run()", e);
		}
		finally {
			try {
				if (br != null) {
					br.close();
				}
				if (bw != null) {
					bw.close();
				}
				if (this.socket != null) {
					this.socket.close();
				}
			}
			catch (final IOException e) {

			}
		}
	}

	/**
	 * Each key of the request object is a method name and its value the argument array; one reply
	 * line is written per key, while the client sends just one key.
	 */
	private void serve(final JSONObject jsObject, final BufferedWriter bw) throws IOException, IllegalAccessException, InvocationTargetException, InstantiationException {
		final Iterator<String> methodIterator = jsObject.keySet().iterator();
		while (methodIterator.hasNext()) {
			final String methodName = methodIterator.next();
			final JSONArray methodParams = (JSONArray) jsObject.get(methodName);
			final Method method = this.methodMap.get(methodName);
			final List<Object> realParams = new ArrayList<Object>();
			// Arguments are matched to parameter types by position, so the request must not carry
			// more arguments than the method declares.
			final Class<?>[] parameterTypes = method.getParameterTypes();
			final Object[] methodParamArray = methodParams.toArray();
			for (int i = 0; i < methodParamArray.length; i++) {
				final Class<?> type = parameterTypes[i];
				final Object param = methodParamArray[i];
				// Scalars are passed on as parsed; any other value is taken as a field map and
				// copied into a new instance of the parameter type, which therefore needs a
				// no-argument constructor.
				if (param instanceof String || param instanceof Number || param instanceof Boolean) {
					realParams.add(param);
				}
				else {
					final HashMap<String, Object> fields = (HashMap<String, Object>) methodParamArray[i];
					realParams.add(deSerialize(type.newInstance(), fields));
				}
			}

			// A void method yields null, which serializeResult writes as {}.
			final Object result = method.invoke(this.service, realParams.toArray());

			// serializeResult ends the reply with a newline, so the client's readLine receives it
			// whole.
			bw.write(serializeResult(result));
			bw.flush();
		}
	}

	/**
	 * Closes this RMI client connection.
	 */
	public void close() {
		// Closes the client streams opened by invoke; closing a socket's stream also closes the
		// socket, and close errors are ignored.
		try {
			this.bw.close();
		}
		catch (final IOException e) {
		}
		try {
			this.br.close();
		}
		catch (final IOException e) {
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
	 */
	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		// Each call opens a fresh SSL connection: any stream pair from an earlier call is closed
		// first, because the server answers only one request per connection.
		if (this.bw != null && this.br != null) {
			this.close();
			// Only bw is cleared; the next check sees it null and reconnects, replacing br as
			// well.
			this.bw = null;
		}
		if (this.bw == null || this.br == null) {
			final SSLSocketFactory f = (SSLSocketFactory) SSLSocketFactory.getDefault();
			final Socket s = f.createSocket(this.host, this.port);
			this.bw = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), CHARSET_UTF8));
			this.br = new BufferedReader(new InputStreamReader(s.getInputStream(), CHARSET_UTF8));
		}

		// Non-scalar arguments are sent as their declared fields, as built by serializeMethod.
		this.bw.write(serializeMethod(method.getName(), args));
		this.bw.flush();
		// Blocks until the server's reply line arrives; a null line (stream closed) makes the call
		// return null.
		final String line = this.br.readLine();
		JSONObject parse = null;
		Class<?> returnType;
		if (line != null) {
			parse = JSONObject.parse(line);
			returnType = method.getReturnType();
			// The reply is keyed by the simple name of the server-side result's runtime class and
			// read here under the declared return type's simple name, e.g. a String result arrives
			// as {"String":"success"}.
			if (returnType.equals(Void.TYPE)) {
				return null;
			}
			else if (returnType.equals(String.class)) {
				return (String) parse.get(returnType.getSimpleName());
			}
			else if (returnType.equals(Double.class)) {
				return (Double) parse.get(returnType.getSimpleName());
			}
			else if (returnType.equals(Long.class)) {
				return (Long) parse.get(returnType.getSimpleName());
			}
			else if (returnType.equals(Boolean.class)) {
				return (Boolean) parse.get(returnType.getSimpleName());
			}
			else {
				// Any other return type is rebuilt from its field map into a new instance made by
				// its no-argument constructor.
				return deSerialize(returnType.newInstance(), (HashMap<String, Object>) parse.get(returnType.getSimpleName()));
			}
		}
		return null;
	}

	/**
	 * Each declared field of o's own class receives fields.get(name) as parsed, without
	 * conversion; a name absent from the map gives null, and inherited fields are not touched.
	 */
	private static <T> T deSerialize(final T o, final HashMap<String, Object> fields) {
		final Field[] declaredFields = o.getClass().getDeclaredFields();
		for (final java.lang.reflect.Field field : declaredFields) {
			final String fName = field.getName();
			try {
				field.set(o, fields.get(fName));
			}
			catch (final IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return o;
	}

	/**
	 * null becomes an empty object, which the client reads back as null for String, Double, Long
	 * and Boolean returns since the key is absent.
	 */
	private static String serializeResult(final Object o) {
		if (o == null) {
			return "{}\n";
		}
		// The key is the runtime class's simple name, so the client's lookup by declared return
		// type matches only when both simple names are equal.
		final String type = o.getClass().getSimpleName();
		final JSONObject obj = new JSONObject();
		if (o instanceof String || o instanceof Number || o instanceof Boolean) {
			obj.put(type, o);
		}
		else {
			obj.put(type, serializeFields(o));
		}
		String result = null;
		try {
			result = obj.serialize() + "\n";
		}
		catch (final IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * One-level copy: every declared field of o's own class, static ones included, is made
	 * accessible and put under its name with its raw value; nested objects are left for the JSON
	 * serializer.
	 */
	private static JSONObject serializeFields(final Object o) {
		final JSONObject obj = new JSONObject();
		final Field[] declaredFields = o.getClass().getDeclaredFields();
		for (final java.lang.reflect.Field field : declaredFields) {
			field.setAccessible(true);
			final String fName = field.getName();
			try {
				obj.put(fName, field.get(o));
			}
			catch (final IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return obj;
	}

	private static String serializeMethod(final String name, final Object[] params) {
		final JSONObject methodObj = new JSONObject();
		final JSONArray array = new JSONArray();
		methodObj.put(name, array);
		// The proxy passes null args for a method with no parameters, giving an empty array, e.g.
		// checkStatus() is sent as {"checkStatus":[]} plus a newline.
		if (params != null) {
			for (final Object object : params) {
				if (object instanceof String || object instanceof Number || object instanceof Boolean) {
					array.add(object);
				}
				else {
					array.add(serializeFields(object));
				}
			}
		}
		String result = null;
		try {
			result = methodObj.serialize() + "\n";
		}
		catch (final IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
