/*
 * Holds an optional XmlPullParser; the constructor ignores its source, so parser stays null until
 * it is assigned.
 */
package app.ui;

import androidx.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;

public final class XmlParserHolder {
    @Nullable
    public XmlPullParser parser;

    public XmlParserHolder(final XmlSource source) {}
}
