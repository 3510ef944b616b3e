package com.zerog.ia.api.priv;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/** Runs custom code classes through the runner, as the installer would, and works their windows. */
public final class TestHost {

    public static Map<String, String> run(String className, String... variables) throws Exception {
        return run(className, false, File.createTempFile("install", ".log"), variables);
    }

    public static Map<String, String> run(String className, boolean uninstall, File log, String... variables)
            throws Exception {
        return Runner.run(className, uninstall, Runner.variables(variables), log);
    }

    /** The variables with more added. */
    public static String[] with(String[] variables, String... more) {
        String[] all = Arrays.copyOf(variables, variables.length + more.length);
        System.arraycopy(more, 0, all, variables.length, more.length);
        return all;
    }

    /** Runs a console step with the answers typed on standard input. */
    public static Map<String, String> answer(String answers, String className, String... variables) throws Exception {
        System.setIn(new ByteArrayInputStream(answers.getBytes()));
        return run(className, variables);
    }

    /** Runs a class in the background, for one that waits on a window. */
    public static CompletableFuture<Map<String, String>> start(String className, boolean uninstall, File log,
            String... variables) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                return run(className, uninstall, log, variables);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Waits for a showing component of that type that passes the test. */
    public static <T extends Component> T find(Class<T> type, Predicate<T> test) throws InterruptedException {
        while (true) {
            for (Window window : Window.getWindows()) {
                T found = window.isShowing() ? find(window, type, test) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(50);
        }
    }

    /** The visible component of that type under component that passes the test, or null. */
    public static <T extends Component> T find(Component component, Class<T> type, Predicate<T> test) {
        if (type.isInstance(component) && component.isVisible() && test.test(type.cast(component))) {
            return type.cast(component);
        }
        for (Component child : component instanceof Container ? ((Container) component).getComponents()
                : new Component[0]) {
            T found = find(child, type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses the showing button with that label, and returns once the press is handled. */
    public static void press(String label) throws Exception {
        Button button = find(Button.class, b -> b.getLabel().equals(label));
        EventQueue.invokeAndWait(() -> button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label)));
    }
}
