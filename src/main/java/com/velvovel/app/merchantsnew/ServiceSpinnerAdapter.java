/*
 * An empty class with no fields, methods or supertype other than Object.
 */
package com.velvovel.app.merchantsnew;

public class ServiceSpinnerAdapter
{
}
