/*
 * Holds the 16-bit command ids that the decoders pass to AbstractDecoder. Each 0x7xxx id is a
 * 0x0xxx id with headerMask (0x7000) OR-ed in, for example 0x7601 = 0x0601 | 0x7000. The decimal
 * values match the codec class names: 0x0601 is 1537 and 0x7601 is 30209.
 */
package com.huawei.netom.message;

public final class CommandIds {
	public static final short headerMask = 0x7000;
	public static final short reportStrings = 0x0601;
	public static final short reportIdOne = 0x7601;
	public static final short reportIntOne = 0x0602;
	public static final short reportIdTwo = 0x7602;

	public static final short reportIntTwo = 0x0603;

	public static final short reportIntThree = 0x0604;

	public static final short command1552 = 0x0610;
	public static final short command30224 = 0x7610;
	public static final short protocolFlags = 0x21;

	public static final short command28705 = 0x7021;
	public static final short command1569 = 0x0621;
	public static final short command1568 = 0x0620;
	public static final short command30240 = 0x7620;
	public static final short command1570 = 0x0622;

	private CommandIds() {

	}
}
