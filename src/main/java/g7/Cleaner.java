/*
 * Cleans or checks jsoup documents by walking the dirty tree once with CleaningVisitor and
 * rebuilding only allowed parts in a fresh shell. clean, isValid and isValidBodyHtml all go
 * through copySafeNodes, which returns how many items were dropped, and the two checks treat any
 * nonzero count as failure. The safelist decides each tag and each attribute and supplies the
 * enforced attributes added to every kept element.
 */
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
public class Cleaner {
    /**
     * Every tag, attribute and enforced-attribute decision reads this one safelist.
     */
    public Safelist safelist;

    /**
     * Create a new cleaner, that sanitizes documents using the supplied safelist.
     *
     * @param safelist Safelist to use.
     */
    public Cleaner(Safelist safelist) {
        // Validate.notNull throws IllegalArgumentException on null, so construction fails before a
        // cleaner exists without rules.
        Validate.notNull(safelist);
        this.safelist = safelist;
    }

    /**
     * Gets a safe, clean copy of the input document. Only HTML that matches the safelist is passed through; all else is
     * stripped.
     *
     * @param dirtyDocument Untrusted base document to clean.
     * @return cleaned document.
     */
    public Document clean(Document dirtyDocument) {
        Validate.notNull(dirtyDocument);

        // The result starts as a fresh document, and only the body is copied into it, so head
        // content is not carried over.
        Document clean = Document.createShell(dirtyDocument.baseUri());
        // If the source has no body, the empty shell is returned unchanged.
        if (dirtyDocument.body() != null)
            copySafeNodes(dirtyDocument.body(), clean.body());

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
    public boolean isValid(Document dirtyDocument) {
        Validate.notNull(dirtyDocument);

        // This builds the same copy as clean(), but only the discard count is used, and the copy
        // is then dropped.
        Document clean = Document.createShell(dirtyDocument.baseUri());
        int numDiscarded = copySafeNodes(dirtyDocument.body(), clean.body());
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
    public boolean isValidBodyHtml(String bodyHtml) {
        // Both documents start empty. The fragment is parsed in the dirty body's context and
        // inserted at index 0.
        Document clean = Document.createShell("");
        Document dirty = Document.createShell("");
        // Any parse error recorded here fails the check below, even if nothing was discarded.
        ParseErrorList errorList = ParseErrorList.tracking(1);
        // parseFragment returns the parsed nodes without attaching them; the next line attaches
        // them so the walk from dirty.body() reaches them.
        List<Node> nodes = Parser.parseFragment(bodyHtml, dirty.body(), "", errorList);
        dirty.body().insertChildren(0, nodes);
        int numDiscarded = copySafeNodes(dirty.body(), clean.body());
        // An empty string parses to no nodes, discards nothing and records no errors, so it counts
        // as valid.
        return numDiscarded == 0
                && errorList.size() == 0;
    }

    /**
     * Walks the dirty tree and copies the allowed nodes under cleanElement. Returns how many
     * elements, attributes and other nodes were dropped.
     */
    public final int copySafeNodes(Element dirtyElement, Element cleanElement) {
        // A new visitor is made for each call, so the count and the insertion point never carry
        // over from one document to the next.
        CleaningVisitor cleaningVisitor = new CleaningVisitor(dirtyElement, cleanElement);
        // traverse walks depth first, calling head on entering and tail on leaving each node,
        // starting with dirtyElement itself.
        NodeTraversor.traverse(cleaningVisitor, dirtyElement);
        return cleaningVisitor.numDiscarded;
    }

    /**
     * Copies the tag and only the attributes the safelist permits. Enforced attributes are added
     * after filtering, so they are never counted as discarded.
     */
    public final ElementMeta createSafeElement(Element dirtyElement) {
        String tagName = dirtyElement.tagName();
        Attributes destAttrs = new Attributes();
        // The copy starts with a new Tag from the name and an empty attribute set; children are
        // not copied here, because the traversal adds them one by one.
        Element dest = new Element(Tag.valueOf(tagName), dirtyElement.baseUri(), destAttrs);
        int numDiscarded = 0;

        // Each attribute either goes into destAttrs or adds one to the count; an element with
        // three attributes of which one is allowed gives numDiscarded 2.
        for (Attribute attr : dirtyElement.attributes()) {
            if (safelist.isSafeAttribute(tagName, dirtyElement, attr))
                destAttrs.put(attr);
            else
                numDiscarded++;
        }
        Attributes enforcedAttrs = safelist.getEnforcedAttributes(tagName);
        // Attributes.put replaces an existing key, so an enforced value overwrites a kept
        // attribute of the same name.
        destAttrs.addAll(enforcedAttrs);

        return new ElementMeta(dest, numDiscarded);
    }

    /**
     * Traversal state. numDiscarded counts discards, and destination is the insertion point, which
     * moves down on entering a kept element and back up on leaving it.
     */
    public final class CleaningVisitor implements NodeVisitor {
        public int numDiscarded = 0;
        /**
         * The element the walk starts from; it is not counted as discarded even when its tag is
         * not safelisted.
         */
        public final Element root;
        public Element destination; // current element to append nodes to

        public CleaningVisitor(Element root, Element destination) {
            this.root = root;
            this.destination = destination;
        }

        @Override
        public void head(Node source, int depth) {
            if (source instanceof Element) {
                Element sourceEl = (Element) source;

                if (safelist.isSafeTag(sourceEl.tagName())) { // safe, clone and copy safe attrs
                    ElementMeta meta = createSafeElement(sourceEl);
                    Element destChild = meta.el;
                    // The copy is appended before destination moves into it, so the children are
                    // placed inside it.
                    destination.appendChild(destChild);

                    // Attribute discards count as well, so an element that is kept but loses one
                    // attribute still makes isValid return false.
                    numDiscarded += meta.numAttribsDiscarded;
                    destination = destChild;
                } else if (source != root) { // not a safe tag, so don't add. don't count root against discarded.
                    // Children of a dropped element are still visited. Kept text and data attach
                    // to the nearest kept ancestor.
                    numDiscarded++;
                }
            } else if (source instanceof TextNode) {
                TextNode sourceText = (TextNode) source;
                // Text nodes are always copied, whatever their parent.
                TextNode destText = new TextNode(sourceText.getWholeText());
                // Under a dropped element, destination is still the nearest kept ancestor; with b
                // dropped, <p>a<b>x</b></p> becomes a p holding the texts "a" and "x".
                destination.appendChild(destText);
            } else if (source instanceof DataNode) {
                DataNode sourceData = (DataNode) source;
                // Data nodes are copied only when the enclosing element's tag is safelisted.
                if (safelist.isSafeTag(source.parent().nodeName())) {
                    DataNode destData = new DataNode(sourceData.getWholeData());
                    destination.appendChild(destData);
                } else {
                    // else, we don't care about comments, xml proc instructions, etc
                    numDiscarded++;
                }
            } else { // unhandled
                // Any other node type, such as a comment, is dropped and counted once.
                numDiscarded++;
            }
        }

        @Override
        public void tail(Node source, int depth) {
            if (source instanceof Element) {
                // This must mirror the test in head(). destination moves up only for elements that
                // moved it down, otherwise the insertion point drifts.
                if (safelist.isSafeTag(source.nodeName())) {
                    destination = destination.parent(); // would have descended so up
                }
            }
        }
    }

    /**
     * Result of createSafeElement(): the copied element and the number of its attributes that were
     * dropped.
     */
    public static class ElementMeta {
        public Element el;
        public int numAttribsDiscarded;

        public ElementMeta(Element node, int numAttribsDiscarded) {
            this.el = node;
            this.numAttribsDiscarded = numAttribsDiscarded;
        }
    }
}
