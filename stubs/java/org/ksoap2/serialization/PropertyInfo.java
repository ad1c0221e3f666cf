/*
 * Stand-in for kSOAP2, which no registry serves: one named parameter of a request.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
    public Object type;
    private Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
