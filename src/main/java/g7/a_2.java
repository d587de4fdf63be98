package g7;

import d7.e_2;

import e7.f_2;
import e7.h_2;
import e7.k_2;
import e7.l_2;

import f7.g_2;

import java.util.List;

/**
 * Safe-list based HTML cleaner: only the allowed tags and attributes are copied into a new document.
 */
public class a_2 {
    public g7.b_2 a;

    /**
     * Create a new cleaner, that sanitizes documents using the supplied safelist.
     *
     * @param safelist Safelist to use.
     */
    public a_2(g7.b_2 safelist) {
        e_2.j(safelist);
        a = safelist;
    }

    /**
     * Gets a safe, clean copy of the input document. Only HTML that matches the safelist is passed through; all else is
     * stripped.
     *
     * @param dirtyDocument Untrusted base document to clean.
     * @return cleaned document.
     */
    public f_2 c(f_2 dirtyDocument) {
        e_2.j(dirtyDocument);

        // The result starts as a fresh document, and only the body is copied into it, so head
        // content is not carried over.
        f_2 clean = f_2.Q1(dirtyDocument.l());
        // If the source has no body, the empty shell is returned unchanged.
        if (dirtyDocument.L1() != null)
            d(dirtyDocument.L1(), clean.L1());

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
    public boolean f(f_2 dirtyDocument) {
        e_2.j(dirtyDocument);

        f_2 clean = f_2.Q1(dirtyDocument.l());
        int numDiscarded = d(dirtyDocument.L1(), clean.L1());
        return numDiscarded == 0
                && dirtyDocument.T1().q().size() == 0; // because we only look at the body, but we start from a shell, make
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
        f_2 clean = f_2.Q1("");
        f_2 dirty = f_2.Q1("");
        // Any parse error recorded here fails the check below, even if nothing was discarded.
        f7.e_2 errorList = f7.e_2.i(1);
        List<k_2> nodes = g_2.i(bodyHtml, dirty.L1(), "", errorList);
        dirty.L1().i1(0, nodes);
        int numDiscarded = d(dirty.L1(), clean.L1());
        return numDiscarded == 0
                && errorList.size() == 0;
    }

    /**
     * Walks the dirty tree and copies the allowed nodes under cleanElement. Returns how many
     * elements, attributes and other nodes were dropped.
     */
    public final int d(h_2 dirtyElement, h_2 cleanElement) {
        b_2 cleaningVisitor = new b_2(dirtyElement, cleanElement);
        h7.e_2 cleaningTraversor = new h7.e_2(cleaningVisitor);
        cleaningTraversor.a(dirtyElement);
        return cleaningVisitor.a;
    }

    /**
     * Copies the tag and only the attributes the safelist permits. Enforced attributes are added
     * after filtering, so they are never counted as discarded.
     */
    public final c_2 e(h_2 dirtyElement) {
        String tagName = dirtyElement.D1();
        e7.b_2 destAttrs = new e7.b_2();
        h_2 dest = new h_2(f7.h_2.p(tagName), dirtyElement.l(), destAttrs);
        int numDiscarded = 0;

        for (e7.a_2 attr : dirtyElement.j()) {
            if (a.h(tagName, dirtyElement, attr))
                destAttrs.q(attr);
            else
                numDiscarded++;
        }
        e7.b_2 enforcedAttrs = a.g(tagName);
        destAttrs.d(enforcedAttrs);

        return new c_2(dest, numDiscarded);
    }

    /**
     * Traversal state. a counts discards, b is the root, and c is the insertion point, which moves
     * down on entering a kept element and back up on leaving it.
     */
    public final class b_2 implements h7.f_2 {
        public int a = 0;
        public final h_2 b;
        public h_2 c; // current element to append nodes to

        public b_2(h_2 root, h_2 destination) {
            this.b = root;
            this.c = destination;
        }

        @Override
        public void a(k_2 source, int depth) {
            if (source instanceof h_2) {
                h_2 sourceEl = (h_2) source;

                if (a_2.this.a.i(sourceEl.D1())) { // safe, clone and copy safe attrs
                    c_2 meta = e(sourceEl);
                    h_2 destChild = meta.a;
                    // The copy is appended before c moves into it, so the children are placed
                    // inside it.
                    c.j0(destChild);

                    a += meta.b;
                    c = destChild;
                } else if (source != b) { // not a safe tag, so don't add. don't count root against discarded.
                    // Children of a dropped element are still visited. Kept text and data attach
                    // to the nearest kept ancestor.
                    a++;
                }
            } else if (source instanceof l_2) {
                l_2 sourceText = (l_2) source;
                // Text nodes are always copied, whatever their parent.
                l_2 destText = new l_2(sourceText.e0(), source.l());
                c.j0(destText);
            } else if (source instanceof e7.e_2) {
                e7.e_2 sourceData = (e7.e_2) source;
                // Data nodes are copied only when the enclosing element's tag is safelisted.
                if (a_2.this.a.i(source.J().D())) {
                    e7.e_2 destData = new e7.e_2(sourceData.d0(), source.l());
                    c.j0(destData);
                } else {
                    // else, we don't care about comments, xml proc instructions, etc
                    a++;
                }
            } else { // unhandled
                a++;
            }
        }

        @Override
        public void b(k_2 source, int depth) {
            if (source instanceof h_2) {
                // This must mirror the test in a(). c moves up only for elements that moved it
                // down, otherwise the insertion point drifts.
                if (a_2.this.a.i(source.D())) {
                    c = c.J(); // would have descended so up
                }
            }
        }
    }

    /**
     * Result of e(): the copied element and the number of its attributes that were dropped.
     */
    public static class c_2 {
        public h_2 a;
        public int b;

        public c_2(h_2 node, int numAttribsDiscarded) {
            this.a = node;
            this.b = numAttribsDiscarded;
        }
    }
}
