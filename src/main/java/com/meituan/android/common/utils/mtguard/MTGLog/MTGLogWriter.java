/*
 * Splits log messages into chunks of at most 4000 characters and passes each chunk, with its
 * level, to a private writer whose every branch returns without output. The two-argument log uses
 * the BASIC level.
 */
package com.meituan.android.common.utils.mtguard.MTGLog;

public final class MTGLogWriter {
	// Log level constants.
	public static final class LogLevel {
		public static final int BASIC = 1;

		public static final int DETAILED = 2;

		/**
		 * Backing array for values(), which returns a clone so callers cannot change these
		 * entries.
		 */
		private static final int[] VALUES = new int[] {
			BASIC, DETAILED
		};

		private LogLevel() {
		}

		public static int[] values() {
			return VALUES.clone();
		}
	}

	// Handles one chunk by level; no level produces any output.
	private static void writeLog(String tag, String message, int level) {
		switch (level)
		{
		case 1:
		{
			return;
		}
		case 2:
		{
			return;
		}
		default:
		{
			return;
		}
		}
	}

	public static void log(String tag, String message) {
		MTGLogWriter.log(tag, message, MTGLogWriter.LogLevel.BASIC);
	}

	// Messages longer than 4000 characters are written in 4000-character chunks.
	public static void log(String tag, String message, int level) {
		int offset;
		// A message of exactly 4000 characters skips the loop and is written whole; a null message
		// throws on length().
		if (message.length() > 4000)
		{
			String chunk;
			offset = 0;
			// For 9000 characters the loop writes 0–4000, then 4000–8000, then 8000–9000, and
			// offset reaching 12000 ends it.
			while (offset < message.length()) {
				if (offset + 4000 < message.length())
				{
					chunk = message.substring(offset, offset + 4000);
				}

				else
				{
					chunk = message.substring(offset, message.length());
				}

				MTGLogWriter.writeLog(tag, chunk, level);

				offset = offset + 4000;
			}

			return;
		}

		MTGLogWriter.writeLog(tag, message, level);
	}

	private static void writeLog(String tag, String message) {
		MTGLogWriter.log(tag, message, MTGLogWriter.LogLevel.DETAILED);
	}
}
