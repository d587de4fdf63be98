package g7;

import org.jsoup.helper.Validate;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import org.jsoup.parser.ParseErrorList;
import org.jsoup.parser.Parser;
import org.jsoup.parser.Tag;
import org.jsoup.safety.Safelist;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

import java.util.List;

/**
 * Safe-list based HTML cleaner: only the allowed tags and attributes are copied into a new document.
 */
public class a_2 {
    public Safelist a;

    /**
     * Create a new cleaner, that sanitizes documents using the supplied safelist.
     *
     * @param safelist Safelist to use.
     */
    public a_2(Safelist safelist) {
        Validate.notNull(safelist);
        a = safelist;
    }

    /**
     * Gets a safe, clean copy of the input document. Only HTML that matches the safelist is passed through; all else is
     * stripped.
     *
     * @param dirtyDocument Untrusted base document to clean.
     * @return cleaned document.
     */
    public Document c(Document dirtyDocument) {
        Validate.notNull(dirtyDocument);

        // The result starts as a fresh document, and only the body is copied into it, so head
        // content is not carried over.
        Document clean = Document.createShell(dirtyDocument.baseUri());
        // If the source has no body, the empty shell is returned unchanged.
        if (dirtyDocument.body() != null)
            d(dirtyDocument.body(), clean.body());

        return clean;
    }

    /**
     * Determines if the input document's <b>body HTML</b> is valid against the safelist. It is considered valid if all
     * the tags and attributes in the input HTML are allowed by the safelist, and that there is no content in the
     * <code>head</code>.
     *
     * @param dirtyDocument document to test
     * @return true if no tags or attributes need to be removed; false if they do
     */
    public boolean f(Document dirtyDocument) {
        Validate.notNull(dirtyDocument);

        Document clean = Document.createShell(dirtyDocument.baseUri());
        int numDiscarded = d(dirtyDocument.body(), clean.body());
        return numDiscarded == 0
                && dirtyDocument.head().childNodes().size() == 0; // because we only look at the body, but we start from a shell, make
        // sure there's nothing in the head
    }

    /**
     * Determines if the input HTML is valid against the safelist: no tags or attributes are removed and parsing
     * reported no errors.
     *
     * @param bodyHtml HTML to test
     * @return true if no tags or attributes need to be removed; false if they do
     */
    public boolean g(String bodyHtml) {
        // Both documents start empty. The fragment is parsed in the dirty body's context and
        // inserted at index 0.
        Document clean = Document.createShell("");
        Document dirty = Document.createShell("");
        // Any parse error recorded here fails the check below, even if nothing was discarded.
        ParseErrorList errorList = ParseErrorList.tracking(1);
        List<Node> nodes = Parser.parseFragment(bodyHtml, dirty.body(), "", errorList);
        dirty.body().insertChildren(0, nodes);
        int numDiscarded = d(dirty.body(), clean.body());
        return numDiscarded == 0
                && errorList.size() == 0;
    }

    /**
     * Walks the dirty tree and copies the allowed nodes under cleanElement. Returns how many
     * elements, attributes and other nodes were dropped.
     */
    public final int d(Element dirtyElement, Element cleanElement) {
        b_2 cleaningVisitor = new b_2(dirtyElement, cleanElement);
        NodeTraversor.traverse(cleaningVisitor, dirtyElement);
        return cleaningVisitor.a;
    }

    /**
     * Copies the tag and only the attributes the safelist permits. Enforced attributes are added
     * after filtering, so they are never counted as discarded.
     */
    public final c_2 e(Element dirtyElement) {
        String tagName = dirtyElement.tagName();
        Attributes destAttrs = new Attributes();
        Element dest = new Element(Tag.valueOf(tagName), dirtyElement.baseUri(), destAttrs);
        int numDiscarded = 0;

        for (Attribute attr : dirtyElement.attributes()) {
            if (a.isSafeAttribute(tagName, dirtyElement, attr))
                destAttrs.put(attr);
            else
                numDiscarded++;
        }
        Attributes enforcedAttrs = a.getEnforcedAttributes(tagName);
        destAttrs.addAll(enforcedAttrs);

        return new c_2(dest, numDiscarded);
    }

    /**
     * Traversal state. a counts discards, b is the root, and c is the insertion point, which moves
     * down on entering a kept element and back up on leaving it.
     */
    public final class b_2 implements NodeVisitor {
        public int a = 0;
        public final Element b;
        public Element c; // current element to append nodes to

        public b_2(Element root, Element destination) {
            this.b = root;
            this.c = destination;
        }

        @Override
        public void head(Node source, int depth) {
            if (source instanceof Element) {
                Element sourceEl = (Element) source;

                if (a_2.this.a.isSafeTag(sourceEl.tagName())) { // safe, clone and copy safe attrs
                    c_2 meta = e(sourceEl);
                    Element destChild = meta.a;
                    // The copy is appended before c moves into it, so the children are placed
                    // inside it.
                    c.appendChild(destChild);

                    a += meta.b;
                    c = destChild;
                } else if (source != b) { // not a safe tag, so don't add. don't count root against discarded.
                    // Children of a dropped element are still visited. Kept text and data attach
                    // to the nearest kept ancestor.
                    a++;
                }
            } else if (source instanceof TextNode) {
                TextNode sourceText = (TextNode) source;
                // Text nodes are always copied, whatever their parent.
                TextNode destText = new TextNode(sourceText.getWholeText());
                c.appendChild(destText);
            } else if (source instanceof DataNode) {
                DataNode sourceData = (DataNode) source;
                // Data nodes are copied only when the enclosing element's tag is safelisted.
                if (a_2.this.a.isSafeTag(source.parent().nodeName())) {
                    DataNode destData = new DataNode(sourceData.getWholeData());
                    c.appendChild(destData);
                } else {
                    // else, we don't care about comments, xml proc instructions, etc
                    a++;
                }
            } else { // unhandled
                a++;
            }
        }

        @Override
        public void tail(Node source, int depth) {
            if (source instanceof Element) {
                // This must mirror the test in head(). c moves up only for elements that moved it
                // down, otherwise the insertion point drifts.
                if (a_2.this.a.isSafeTag(source.nodeName())) {
                    c = c.parent(); // would have descended so up
                }
            }
        }
    }

    /**
     * Result of e(): the copied element and the number of its attributes that were dropped.
     */
    public static class c_2 {
        public Element a;
        public int b;

        public c_2(Element node, int numAttribsDiscarded) {
            this.a = node;
            this.b = numAttribsDiscarded;
        }
    }
}
