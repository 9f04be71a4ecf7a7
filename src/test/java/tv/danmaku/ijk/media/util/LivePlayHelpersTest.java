/*
 * Plain JUnit checks of UrlUtil.getPlayUrl and the NetUtils time helpers, with expectations tied
 * to the current clock. minutesAgo formats a moment a given number of minutes back in a given
 * pattern. Because the pattern drops seconds, each expected delay is a 60-second window: two
 * minutes back gives between 120 and 179 seconds.
 */
package tv.danmaku.ijk.media.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import tv.danmaku.ijk.media.widget.utils.UrlUtil;

/** The play-URL rewriting and the time helpers (no Android needed). */
public class LivePlayHelpersTest {

	private static final String URL = "http://live.newsapp.example/ch1.m3u8?sora=7&a=1";

	private static String minutesAgo(int minutes, String pattern) {
		// 60000L makes the product a long, so large minute counts cannot overflow int arithmetic.
		return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	@Test
	public void playUrlDropsM3u8SwitchesSoraAndSetsTheDelay() {
		// With no start time, .m3u8 is expected to be removed, sora=7 to become sora=3, the other
		// parameters to stay, and no delay to be added.
		assertEquals("http://live.newsapp.example/ch1?sora=3&a=1", UrlUtil.getPlayUrl(URL, null));
		String delayed = UrlUtil.getPlayUrl(URL, minutesAgo(2, "yyyy-MM-dd HH:mm"));
		// The 7 skips the characters of "&delay=", leaving only the number of seconds.
		long delay = Long.parseLong(delayed.substring(delayed.indexOf("&delay=") + 7));
		assertTrue(delayed, delayed.startsWith("http://live.newsapp.example/ch1?sora=3&a=1&delay=") && delay >= 120 && delay < 180);
		// an existing delay is replaced, a start in the future counts as far as one in the past
		String again = UrlUtil.getPlayUrl(delayed, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 3600000L)));
		// Splitting on "&delay=" and subtracting one counts its occurrences; exactly one means the
		// old delay was replaced, not appended to.
		assertEquals(1, again.split("&delay=").length - 1);
		// A start one hour ahead must give a delay over 3500 seconds, the same size as a start one
		// hour back.
		assertTrue(again, Long.parseLong(again.substring(again.indexOf("&delay=") + 7)) > 3500);
		// An unparseable time gives delay=0, and a URL with no m3u8 or sora passes through
		// otherwise unchanged.
		assertEquals("http://x/a?b=1&delay=0", UrlUtil.getPlayUrl("http://x/a?b=1", "not a time"));
	}

	@Test
	public void timeShiftUrlCarriesTheDelayOfTheProgrammeLiveDoesNot() {
		// The four-argument form takes the time and the date separately; with false the delay is
		// the programme's age, 10 minutes, so 600 to 659 seconds.
		String url = UrlUtil.getPlayUrl(URL, minutesAgo(10, "HH:mm"), minutesAgo(10, "yyyy-MM-dd"), false);
		long delay = Long.parseLong(url.substring(url.indexOf("&delay=") + 7));
		assertTrue(url, delay >= 600 && delay < 660);
		// With true no delay is added, even for a fixed date.
		assertEquals("http://live.newsapp.example/ch1?sora=3&a=1", UrlUtil.getPlayUrl(URL, "10:00", "2026-01-01", true));
	}

	@Test
	public void timeHelpers() {
		// Three fields count as hours, minutes and seconds, 1*3600+2*60+3 = 3723; two fields as
		// hours and minutes, 3720; text without colons and null both give 0.
		assertEquals(3723, NetUtils.changeTimeToInt("01:02:03"));
		assertEquals(3720, NetUtils.changeTimeToInt("01:02"));
		assertEquals(0, NetUtils.changeTimeToInt("0102"));
		assertEquals(0, NetUtils.changeTimeToInt(null));
		// comapreTime is expected to be true when the first date is the same as or later than the
		// second.
		assertTrue(NetUtils.comapreTime("2026-03-02", "2026-03-01"));
		assertTrue(NetUtils.comapreTime("2026-03-01", "2026-03-01"));
		assertFalse(NetUtils.comapreTime("2026-02-28", "2026-03-01"));
	}
}
