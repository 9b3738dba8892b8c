package app.ui;

/**
 * A source of XML for an XmlParserHolder.
 */
public interface XmlSource {
}
