/*
 * Holds an int p and a name; p can be read and replaced, while name is only set at construction.
 */
package com.velvovel.app.merchantsnew;

public class TestClass {
    private int p;
    private String name;

    public TestClass(int p, String name) {
        this.p = p;
        this.name = name;
    }

    public void setP(int p) {
        this.p = p;
    }

    public int getP() {
        return p;
    }
}
