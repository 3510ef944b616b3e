// Stand-in for the installer host: thrown when the user asks the console to go back a step.
package com.zerog.ia.api.pub;

public class PreviousRequestException extends Exception {
}
