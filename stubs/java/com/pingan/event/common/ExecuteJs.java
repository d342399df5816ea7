/* Stand-in for the game SDK's ExecuteJs event (not served by any registry): a plain event class. */
package com.pingan.event.common;

public class ExecuteJs {
    private final String functionName;
    private final Object[] args;

    public ExecuteJs(String functionName, Object[] args) {
        this.functionName = functionName;
        this.args = args;
    }

    public String getFunctionName() {
        return functionName;
    }

    public Object[] getArgs() {
        return args;
    }
}
