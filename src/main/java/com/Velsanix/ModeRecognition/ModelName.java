/*
 * Name that tags this module's lifecycle events and responses.
 */
package com.Velsanix.ModeRecognition;

public class ModelName {

    public static final String MODE = "ModeRecognition";

}
