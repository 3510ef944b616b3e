// Stand-in for the installer host: a step of a console install.
package com.zerog.ia.api.pub;

public abstract class CustomCodeConsoleAction {

    public abstract boolean setup();

    public abstract void executeConsoleAction() throws PreviousRequestException;

    public abstract String getTitle();
}
