/*
 * main makes testClass2 refer to the same object as testClass, calls setP(3) through testClass2
 * and prints getP read through testClass. After the reassignment, the second object created is no
 * longer referenced.
 */
package com.velvovel.app.merchantsnew;

public class TestMain {
    public static void main(String[] args) {
        TestClass testClass=new TestClass(1,"pp");

        TestClass testClass2=new TestClass(2,"pp");

        testClass2=testClass;

        testClass2.setP(3);

        System.out.println(testClass.getP());
    }
}
