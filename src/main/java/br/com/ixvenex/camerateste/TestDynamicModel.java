/*
 * Declares an empty class with no fields or methods.
 */
package br.com.ixvenex.camerateste;

public class TestDynamicModel {}
