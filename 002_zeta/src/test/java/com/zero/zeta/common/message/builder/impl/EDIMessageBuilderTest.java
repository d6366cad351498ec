package com.zero.zeta.common.message.builder.impl;

import static org.junit.Assert.assertEquals;

import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * EDI / EDI2 : 세그먼트를 정의(message/edi.xml)대로 읽는다.
 */
public class EDIMessageBuilderTest {

	/**
	 * Each test class takes the factory from getInstance() and loads its own definition file
	 * before any test runs.
	 */
	private static final MessageBuilderFactory factory = MessageBuilderFactory.getInstance();

	@BeforeClass
	public static void loadDefinitions() throws Exception {
		// The EDI definitions have to be in the factory's cache before getMessage("EDI.Order") and
		// the others can build an empty message from them.
		factory.loadCache(EDIMessageBuilderTest.class.getResourceAsStream("/message/edi.xml"));
	}

	@Test
	public void ediFieldsFindTheirSegmentsPastOthers() throws Exception {
		// The FTX segment between BGM and DTM belongs to no field of EDI.Order. The builder has to
		// step past it instead of failing or giving it to the next field.
		String sample = "UNH+1+ORDERS'BGM+220+PO1'FTX+AAI'DTM+137:20240131'LIN+1'QTY+21:10'UNT+6+1'";
		Message order = (Message) factory.getMessageBuilder("EDI").parse(factory.getMessage("EDI.Order"), sample.getBytes());

		assertEquals("BGM+220+PO1", new String(order.getChild("bgm").getData()));
		assertEquals("DTM+137:20240131", new String(order.getChild("dtm").getData()));
		// qty belongs to the Line record, not to the top level of the order.
		assertEquals("QTY+21:10", new String(order.getChild("Line").getChild("qty").getData()));
		assertEquals("UNT+6+1", new String(order.getChild("unt").getData()));

		// a segment that is not there leaves the later fields to find theirs
		Message noDate = (Message) factory.getMessageBuilder("EDI").parse(factory.getMessage("EDI.Order"), "UNH+1+ORDERS'BGM+220+PO2'LIN+1'QTY+21:10'UNT+5+1'".getBytes());
		// With DTM left out, the later fields still land on their own segments. Nothing shifts
		// into the gap.
		assertEquals("QTY+21:10", new String(noDate.getChild("Line").getChild("qty").getData()));
		assertEquals("UNT+5+1", new String(noDate.getChild("unt").getData()));
	}

	@Test
	public void ediAndEdi2ReadTextInTheMessageEncoding() throws Exception {
		// The sample is encoded as ISO-8859-1, so each accented letter is a single byte. The
		// assertions decode with the same charset.
		byte[] sample = "UNB+UNOC:3'UNH+1+ORDERS'FTX+AAI+++Café crème'UNT+3+1'UNZ+1'".getBytes("ISO-8859-1");
		Message note = (Message) factory.getMessageBuilder("EDI").parse(factory.getMessage("EDI.Note"), sample);
		// EDI keeps the whole segment as the field's data, tag and separators included.
		assertEquals("FTX+AAI+++Café crème", new String(note.getChild("ftx").getData(), "ISO-8859-1"));

		Message notes = (Message) factory.getMessageBuilder("EDI2").parse(factory.getMessage("EDI.Notes"), sample);
		// EDI2 gives only the data element, here the text after the empty elements, without the
		// FTX tag.
		assertEquals("Café crème", new String(notes.getChild("Note").getChild("text").getData(), "ISO-8859-1"));
	}

	/**
	 * Gives a FileInputStream over a temporary copy of the sample, so the builder reads from a
	 * real file and not from a byte array. The file is deleted when the JVM exits.
	 */
	private static InputStream fileStream(String sample) throws Exception {
		File file = File.createTempFile("edi", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), sample.getBytes());
		return new FileInputStream(file);
	}

	@Test
	public void ediReadsBufferedAndFileStreams() throws Exception {
		String sample = "UNH+1+ORDERS'BGM+220+PO1'DTM+137:20240131'LIN+1'QTY+21:10'LIN+2'QTY+21:20'UNT+8+1'";
		Message buffered = (Message) factory.getMessageBuilder("EDI").parse(factory.getMessage("EDI.Order"), new BufferedInputStream(new ByteArrayInputStream(sample.getBytes())));
		// Record indexes start at 0, so 1 is the second Line record.
		assertEquals("QTY+21:20", new String(buffered.getChild("Line").getChild(1, "qty").getData()));

		Message file = (Message) factory.getMessageBuilder("EDI").parse(factory.getMessage("EDI.Order"), fileStream(sample));
		assertEquals("BGM+220+PO1", new String(file.getChild("bgm").getData()));
		assertEquals("QTY+21:20", new String(file.getChild("Line").getChild(1, "qty").getData()));
	}

	@Test
	public void ediKeepsEveryRepeatedRecord() throws Exception {
		String sample = "UNH+1+ORDERS'BGM+220+PO1'DTM+137:20240131'LIN+1'QTY+21:10'LIN+2'QTY+21:20'LIN+3'QTY+21:30'UNT+10+1'";
		Message order = (Message) factory.getMessageBuilder("EDI").parse(factory.getMessage("EDI.Order"), sample.getBytes());

		Message line = (Message) order.getChild("Line");
		// Three LIN/QTY pairs give three Line records, and no later pair overwrites an earlier
		// one.
		assertEquals(3, line.rowCount());
		assertEquals("LIN+2", new String(line.getChild(1, "lin").getData()));
		assertEquals("QTY+21:20", new String(line.getChild(1, "qty").getData()));
		assertEquals("QTY+21:30", new String(line.getChild(2, "qty").getData()));
	}

	@Test
	public void edi2GivesOneRecordPerMessage() throws Exception {
		// One interchange holds two UNH ... UNT messages, and each one must become its own Order
		// record.
		String sample = "UNB+UNOA:1'UNH+1+ORDERS'BGM+220+PO1'DTM+137:20240131'UNT+4+1'"
				+ "UNH+2+ORDERS'BGM+220+PO2'DTM+137:20240201'UNT+4+2'UNZ+2'";
		Message interchange = (Message) factory.getMessageBuilder("EDI2").parse(factory.getMessage("EDI.Interchange"), sample.getBytes());

		Message order = (Message) interchange.getChild("Order");
		assertEquals(2, order.rowCount());
		// In EDI2, doc is the single data element after the BGM qualifier, not the whole segment.
		assertEquals("PO1", new String(order.getChild(0, "doc").getData()));
		assertEquals("PO2", new String(order.getChild(1, "doc").getData()));
		assertEquals("20240201", new String(order.getChild(1, "date").getData()));
	}

	@Test
	public void edi2ReadsBufferedAndFileStreams() throws Exception {
		String sample = "UNB+UNOA:1'UNH+1+ORDERS'BGM+220+PO1'DTM+137:20240131'UNT+4+1'UNZ+1'";
		Message buffered = (Message) factory.getMessageBuilder("EDI2").parse(factory.getMessage("EDI.Interchange"), new BufferedInputStream(new ByteArrayInputStream(sample.getBytes())));
		assertEquals("PO1", new String(buffered.getChild("Order").getChild("doc").getData()));

		Message file = (Message) factory.getMessageBuilder("EDI2").parse(factory.getMessage("EDI.Interchange"), fileStream(sample));
		assertEquals("20240131", new String(file.getChild("Order").getChild("date").getData()));
	}

	@Test
	public void edi2SkipsServiceSegmentsBeforeTheMessage() throws Exception {
		// The UNA segment comes before UNB. Order must still be read from the first UNH and not
		// from the UNA characters.
		String sample = "UNA:+.? 'UNB+UNOA:1'UNH+1+ORDERS'BGM+220+PO1'DTM+137:20240131'UNT+4+1'UNZ+1'";
		Message interchange = (Message) factory.getMessageBuilder("EDI2").parse(factory.getMessage("EDI.Interchange"), sample.getBytes());

		assertEquals("PO1", new String(interchange.getChild("Order").getChild("doc").getData()));
	}

	@Test
	public void edi2KeepsEmptyDataElementsInPlace() throws Exception {
		// "++" leaves an empty data element. It still counts as a position, so name is the element
		// after it and not the one before.
		String sample = "UNB+UNOA:1'UNH+1+ORDERS'NAD+BY++ZETA SHOP+SEOUL'UNT+3+1'UNZ+1'";
		Message parties = (Message) factory.getMessageBuilder("EDI2").parse(factory.getMessage("EDI.Parties"), sample.getBytes());

		assertEquals("ZETA SHOP", new String(parties.getChild("Party").getChild("name").getData()));
	}
}
