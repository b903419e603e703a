package jgd;

import java.util.Date;

/** Utilities for the values Google Desktop returns. */

public class Util {
	/* 100-nanosecond intervals between 1601-01-01 (FILETIME epoch) and 1970-01-01 UTC */
	private static final long FILETIME_TO_EPOCH = 116444736000000000L;

	/** Converts a Windows FILETIME (100-nanosecond intervals since January 1, 1601 UTC) to a Date. */
	public static Date filetimeToDate( long filetime ) {
		return new Date( ( filetime - FILETIME_TO_EPOCH ) / 10000 );
	}
}
