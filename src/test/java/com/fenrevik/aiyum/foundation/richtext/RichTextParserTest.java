package com.fenrevik.aiyum.foundation.richtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The @@{...}@@ mention markup that a note's text is written in and read back from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RichTextParserTest {

    @Test
    public void mentionWrittenByToMarkupReadsBackAsStyledName() {
        AtUserText mention = new AtUserText();
        mention.userId = "42";
        mention.userName = "Ann}@@ & Bo";
        SpannableStringBuilder text = new RichTextParser().parseText("hi " + RichTextParser.toMarkup(mention) + "!");

        assertEquals("hi @Ann}@@ & Bo!", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(text.length() - 1, text.getSpanEnd(spans[0]));
    }

    @Test
    public void unknownUnclosedAndHalfFilledTagsFallBack() {
        RichTextParser parser = new RichTextParser();
        assertEquals("a @@{poll?x=1}@@ b", parser.parseText("a @@{poll?x=1}@@ b").toString());
        assertEquals("a @@{atUser?name=Ann", parser.parseText("a @@{atUser?name=Ann").toString());
        assertEquals("a  b", parser.parseText("a @@{atUser?name=Ann}@@ b").toString());
    }

    @Test
    public void registeredHandlerReplacesTheDefaultSpan() {
        ForegroundColorSpan red = new ForegroundColorSpan(0xFFFF0000);
        SpannableStringBuilder text = new RichTextParser()
                .registerHandler(ForegroundColorSpan.class, item -> red)
                .parseText("@@{atUser?yumUserId=1&name=Ann}@@");
        assertEquals("@Ann", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertSame(red, spans[0]);
    }
}
