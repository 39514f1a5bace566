package com.selsarix.tvpi;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * A test's stand-ins as a JUnit rule (a public @Rule field): started before the test and its @Before
 * methods, stopped after the test and its @After methods, also when starting failed part way.
 */
public abstract class StandInRig implements TestRule {

    public abstract void start() throws Exception;

    public abstract void stop();

    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    start();
                    base.evaluate();
                } finally {
                    stop();
                }
            }
        };
    }
}
