/*
 * Swaps System.out for an in-memory UTF-8 stream before each test and restores the earlier stream
 * after, so text() returns everything printed in between and clear() empties it mid-test.
 */
package com.e4a;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Keeps what the runtime stand-in's EventDispatcher prints while a test runs. */
public class EventLog extends ExternalResource {

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream original;

	@Override
	protected void before() {
		original = System.out;
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
	}

	@Override
	protected void after() {
		System.setOut(original);
	}

	public String text() {
		return printed.toString(StandardCharsets.UTF_8);
	}

	public void clear() {
		printed.reset();
	}
}
