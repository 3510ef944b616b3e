// Stand-in for the installer host: the installer variables, shared by every proxy of one run.
package com.zerog.ia.api.pub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallerProxy {

    private static final Pattern REFERENCE = Pattern.compile("\\$([\\w.]+)\\$");

    private final Map<String, String> variables;

    /** What the action records for its uninstall; the host keeps it after install. */
    public final ByteArrayOutputStream log = new ByteArrayOutputStream();

    private final ConsoleUtils consoleUtils = new ConsoleUtils();

    public InstallerProxy(Map<String, String> variables) {
        this.variables = variables;
    }

    /** Replaces each $NAME$ with NAME's value, itself substituted; an unset name gives "". */
    public String substitute(String text) {
        Matcher reference = REFERENCE.matcher(text);
        StringBuilder result = new StringBuilder();
        while (reference.find()) {
            String value = substitute(valueOf(reference.group(1)));
            reference.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        reference.appendTail(result);
        return result.toString();
    }

    private String valueOf(String name) {
        String value = variables.get(name);
        if (value == null && name.startsWith("prop.")) {
            value = System.getProperty(name.substring("prop.".length()));
        }
        if (value == null && name.startsWith("lax.nl.env.")) {
            value = System.getenv(name.substring("lax.nl.env.".length()));
        }
        return value == null ? "" : value;
    }

    /** Sets a variable; the name may be given with or without the surrounding $. */
    public void setVariable(String name, String value) {
        variables.put(name.replaceAll("^\\$|\\$$", ""), value);
    }

    public DataOutput getLogOutput() {
        return new DataOutputStream(log);
    }

    /** Hands out the console service; the host knows no other. */
    public Object getService(Class<?> service) {
        return service == ConsoleUtils.class ? consoleUtils : null;
    }
}
