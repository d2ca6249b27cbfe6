// Stand-in for the application server's naming service: one in-memory name space for the whole
// program, shared by every InitialContext made with this factory. Names are flat strings such as
// "java:comp/env/jdbc/DA_DS_Ref"; looking up a name under which other names are bound (e.g.
// "java:comp/env") gives a context for those names.
package com.ibm.websphere.naming;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class WsnInitialContextFactory implements InitialContextFactory {

    /**
     * Every context shares this one static map whatever its environment, so the provider URL and
     * other settings that the real factory uses to reach a server have no effect here.
     */
    private static final ConcurrentMap<String, Object> BOUND = new ConcurrentHashMap<String, Object>();

    public Context getInitialContext(Hashtable<?, ?> environment) {
        return context("", environment);
    }

    private static Context context(final String prefix, final Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(WsnInitialContextFactory.class.getClassLoader(),
                new Class<?>[] { Context.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String op = method.getName();
                        if (op.equals("close")) {
                            return null;
                        }
                        if (op.equals("getEnvironment")) {
                            return environment == null ? new Hashtable<Object, Object>() : environment.clone();
                        }
                        if (op.equals("getNameInNamespace")) {
                            return prefix;
                        }
                        if (op.equals("toString")) {
                            return "naming context '" + prefix + "'";
                        }
                        if (op.equals("hashCode")) {
                            return System.identityHashCode(proxy);
                        }
                        if (op.equals("equals")) {
                            return proxy == args[0];
                        }
                        String name = args != null && args.length > 0 ? prefix + nameOf(args[0]) : prefix;
                        if (op.equals("lookup")) {
                            Object bound = BOUND.get(name);
                            if (bound != null) {
                                return bound;
                            }
                            for (String key : BOUND.keySet()) {
                                if (key.startsWith(name + "/")) {
                                    return context(name + "/", environment);
                                }
                            }
                            throw new NameNotFoundException(name);
                        }
                        if (op.equals("bind")) {
                            if (BOUND.putIfAbsent(name, args[1]) != null) {
                                throw new NameAlreadyBoundException(name);
                            }
                            return null;
                        }
                        if (op.equals("rebind")) {
                            BOUND.put(name, args[1]);
                            return null;
                        }
                        if (op.equals("unbind")) {
                            BOUND.remove(name);
                            return null;
                        }
                        // createSubcontext, list, rename and the other Context operations throw
                        // here, whereas the real naming service carries them out.
                        throw new OperationNotSupportedException(op);
                    }
                });
    }

    private static String nameOf(Object name) {
        return name instanceof Name ? name.toString() : (String) name;
    }
}
