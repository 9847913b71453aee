/*
 * Declares one upload operation returning a String; StubDss implements it.
 */
package com.ixnotec.nlpsTesting.qa;

public interface IStubDss {

    String upload();
}
