package com.ibm.license.mgmt.configmgr.aspects;

import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Tracing aspect using LoggingHandler from com.ibm.license.mgmt.util.logging.impl package.
 * It also logs passed parameters.
 */
public class TracingAspect {

   /**
    * Aspect after exception thrown.
    *
    * @param throwable Exception to trace.
    * @param joinPoint Join point from aspect.
    */
   public void ajc$before$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$1$4d358a36(Throwable throwable, JoinPoint joinPoint)
   {	   		   
	   Signature signature = joinPoint.getStaticPart().getSignature();
	   
	   LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).error(
       signature.getDeclaringType().getName() + "." + getMethodName(signature),
       throwable);

      

      if(throwable instanceof SQLException){
    	  	  
    	  SQLException sqle = ((SQLException) throwable).getNextException();
    	  
    	  while(sqle!=null){
    	       	       
	           LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).error(
	           signature.getDeclaringType().getName() + "." + getMethodName(signature),
	           sqle);
	           sqle = sqle.getNextException();
    	  }
    	  
      }
      
   }

   /**
    * Around advice for entry/exit logging.
    *
    * @param closure    Closure to proceed.
    * @param staticPart The static part of the join point.
    * @param joinPoint  The reflexive join point from the
    *                   current execution.
    *
    * @return Returned value, if any.
    *
    * @throws Throwable Thrown in case of error.
    */
   public Object ajc$around$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$2$754be96b(AroundClosure closure, StaticPart staticPart,
                        JoinPoint joinPoint)
   {
      try
      {
         Object result;
         Signature sig = staticPart.getSignature();

         LoggingHandler.getInstance().getTracer(sig.getDeclaringType()).trace(
         sig.getDeclaringType().getName() + "." + getMethodName(sig),
         "[Entry]" + createParameterMessage(joinPoint));

         long start = System.currentTimeMillis();


         result = proceed(closure);


         LoggingHandler.getInstance().getTracer(sig.getDeclaringType()).trace(
         sig.getDeclaringType().getName() + "." + getMethodName(sig),
         "[Exit after " + (System.currentTimeMillis() - start) + " ms ]");

         return result;
      }
      catch(Throwable thrown)
      {
         // rethrow unchanged, as the advice declares no checked exceptions
         throw rethrow(thrown);
      }
   }

   /**
    * Proceed in the closure.
    *
    * @param closure Closure to proceed.
    *
    * @return Returned value from closure.
    *
    * @throws Throwable Exceptions thrown by closure run.
    *
    */
   static Object proceed(AroundClosure closure)
                         throws Throwable
   {

      
      Object result = null;

      // De yapılacak bir iş kalmadı, proceed et.
      result = closure.run(new Object[] {});

      return result;
   }

   /**
    * Internal method for the tracing.
    *
    * @param signature Signature of called method.
    *
    * @return Name of the method.
    */
   private String getMethodName(Signature signature)
   {

      String method = signature.getName();

      if(method.equals("<init>"))
      {
         method = "Constructor";
      }
      return method;

   }
   
   
   /**
    * Create parameters
    *
    * @param joinPoint The reflexive join point from the
    *                  current execution
    * @return Parameters created from join point
    */
   private String createParameterMessage(JoinPoint joinPoint) 
   {

         // utility method, returns easily readable string describing method
         // parameters for log-entries; collections and maps are shown by size

         StringBuffer parameters = new StringBuffer();
         Object[] args = joinPoint.getArgs();

         if(args.length != 0)
         {
            parameters.append(" [Args: {");
            int counter = 0;
            int length = args.length;


            while(counter < length)
            {
               if(args[counter] instanceof Collection){
                  parameters.append("size=");
                  parameters.append(((Collection) args[counter]).size());
               }
               else if(args[counter] instanceof Map){
            	   parameters.append("size=");
            	   parameters.append(((Map)args[counter]).size());
               }
               else
               {

                  parameters.append(args[counter]);

               }

               if(counter != length-1)
               {

                  parameters.append(',');

               }
               counter++;

            }
            parameters.append("}]");
         }

         return parameters.toString();
   }

   /**
    * Rethrows the given throwable without wrapping it.
    *
    * @param thrown Throwable to rethrow.
    * @return Never returns normally.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      throw (T) thrown;
   }
   
   // !!! AspectJ Generated Code - DO NOT EDIT !!!
   public static TracingAspect aspectOf() {
      if (ajc$perSingletonInstance == null) {
         throw new NoAspectBoundException("com_ibm_license_mgmt_configmgr_aspects_TracingAspect",perSingletonInstance_initFailureCause);
      }
      return ajc$perSingletonInstance;
   }

   // !!! AspectJ Generated Code - DO NOT EDIT !!!
   public static boolean hasAspect() {
      return ajc$perSingletonInstance != null;
   }


   // !!! AspectJ Generated Code - DO NOT EDIT !!!
   private static void perSingletonInstance_postClinit() {

      ajc$perSingletonInstance = new TracingAspect();

   }

   // !!! AspectJ Generated Code - DO NOT EDIT !!!
   public static String ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(TracingAspect aspect,
         JoinPoint joinPoint) {
      return aspect.createParameterMessage(joinPoint);
   }

   // !!! AspectJ Generated Code - DO NOT EDIT !!!
   public static String ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(TracingAspect aspect,
         Signature signature) {
      return aspect.getMethodName(signature);
   }

   // !!! AspectJ Generated Code - DO NOT EDIT !!!
   private static Throwable perSingletonInstance_initFailureCause;
   // !!! AspectJ Generated Code - DO NOT EDIT !!!
   public static TracingAspect ajc$perSingletonInstance;

   // !!! AspectJ Generated Code - DO NOT EDIT !!!
   static {
      try {
         perSingletonInstance_postClinit();
      } catch (Throwable thr) {
         perSingletonInstance_initFailureCause = thr;
      }
   }


}
