package com.zero.zeta.common.filter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFilterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File dir;

	@Before
	public void makeFiles() throws IOException {
		dir = folder.getRoot();
		// README has no extension and aa4.txt is made as a folder, not a file.
		for (String name : new String[] { "aa1.txt", "aa2.xml", "bb.txt", "aa3.txt.bak", "README" }) {
			new File(dir, name).createNewFile();
		}
		new File(dir, "aa4.txt").mkdir();
	}

	private String list(FilenameFilter filter) {
		String[] names = dir.list(filter);
		// File.list gives no fixed order, so names are sorted. In that order README comes before
		// lowercase names.
		Arrays.sort(names);
		return Arrays.toString(names);
	}

	@Test
	public void asteriskPatternsMatchNameAndExtensionButNoFolder() {
		// The folder aa4.txt is left out, and so is aa3.txt.bak.
		assertEquals("[aa1.txt]", list(new AsteriskFilter("aa*.txt")));
		assertEquals("[aa1.txt, bb.txt]", list(new AsteriskFilter("*.txt")));
		assertEquals("[aa1.txt, aa2.xml, aa3.txt.bak]", list(new AsteriskFilter("aa*.*")));
		// The lowercase pattern still matches README.
		assertEquals("[README]", list(new AsteriskFilter("readme")));

		AsteriskFilter excluding = new AsteriskFilter("*.*");
		excluding.setExclude("aa;bak");
		// "*.*" also matches README, which has no dot. The exclude list splits on ';' and drops
		// the aa and bak names.
		assertEquals("[README, bb.txt]", list(excluding));
	}

	@Test
	public void otherFiltersSelectByRegexExtensionOrKind() {
		RegularExpressionFilter regex = new RegularExpressionFilter("aa\\d\\..*");
		regex.setExclude("bak");
		// Unlike AsteriskFilter, this one keeps the folder aa4.txt. aa3.txt.bak matches the regex
		// and is removed only by the exclude.
		assertEquals("[aa1.txt, aa2.xml, aa4.txt]", list(regex));
		assertEquals("[aa1.txt, bb.txt]", list(new ExtFileFilter(".txt")));
		assertEquals("[aa1.txt, bb.txt]", list(new ExistFileFilter("txt")));

		File[] files = FileFilterUtils.filter(dir.listFiles(), new OnlyFileFilter());
		// Five is the count of plain files made in makeFiles; the folder is dropped.
		assertEquals(5, files.length);
	}
}
