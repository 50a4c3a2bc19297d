/*
 * Holds a target, a method name and an argument array, and when run chooses the method by name
 * alone, so overloads are not told apart by their parameters.
 */
package com.gartenia.playwellshop.activity.head

import java.lang.reflect.InvocationTargetException

// Invokes the first method with the given name found walking up the class hierarchy.
internal class MethodCallRunnable(
    private val target:Any
    ,  private  val methodName:String
    ,private val args:Array<Any?>
):Runnable {
    override fun run() {
        var objClass: Class<*>? = target.javaClass
        while (objClass != null) {
            val declaredMethods = objClass.declaredMethods
            // getDeclaredMethods returns methods in no fixed order, so among same-named overloads
            // in one class, the one invoked is not fixed.
            for (method in declaredMethods) {
                if (method.name == this.methodName) {
                    try {
                        // An exception thrown inside the method arrives wrapped in
                        // InvocationTargetException and is only printed, as is a type or count
                        // mismatch between args and the parameters.
                        method.invoke(target, *args)
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    } catch (e: InvocationTargetException) {
                        e.printStackTrace()
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }

                    // The search stops after the first name match even if that invocation failed.
                    return
                }
            }
            // If no class up to Object declares the name, the loop ends with nothing invoked and
            // nothing reported.
            objClass = objClass.superclass
        }
    }
}
