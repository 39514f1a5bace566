package app.display;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls one public method, found by name and parameter types, on a fixed target.
 */
public final class ReflectiveInvoker
{
  public final Object target;
  public final Method method;
  public final Class<?>[] paramTypes;
  
  public ReflectiveInvoker(Object target, String fnName, Class<?>[] paramTypes)
  {
    this.target = target;
    this.paramTypes = paramTypes;
    
    Method method = null;
    try
    {
      // getMethod finds only public methods, inherited ones included. If the lookup fails, method
      // stays null and the error is only printed.
      method = target.getClass().getMethod(fnName, paramTypes);
      method.setAccessible(true);
    }
    catch (SecurityException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
    }
    if (method == null)
    {
      // print a stack trace for the missing method
      try
      {
        // Thrown and caught at once only to print the current call stack.
        throw new Exception();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    this.method = method;
  }
  
  /**
   * Any reflective failure, an exception from the method itself or a method that the lookup did
   * not find included, is printed and then followed by a log of expected and received argument
   * types. Nothing is rethrown.
   */
  public void invoke(Object... args)
  {
    try
    {
      this.method.invoke(this.target, args);
      return;
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
    catch (InvocationTargetException e)
    {
      e.printStackTrace();
    }
    catch (NullPointerException e)
    {
      e.printStackTrace();
    }
    logArgumentMismatch(args);
  }
  
  public final void logArgumentMismatch(Object... args)
  {
    String expectedArgsString = this.paramTypes.length == 0 ? "void" : "";
    for (Class<?> type : this.paramTypes) {
      expectedArgsString = expectedArgsString + type.getName() + ", ";
    }
    System.out.println("expected args:" + expectedArgsString);
    
    String receivedArgsString = args.length == 0 ? "void" : "";
    for (Object o : args) {
      receivedArgsString = receivedArgsString + (o == null ? "null" : o.getClass().getName()) + ", ";
    }
    System.out.println("received args:" + receivedArgsString);
    
    System.out.println("fn:" + this.method);
  }
}
