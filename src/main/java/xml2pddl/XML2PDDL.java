package xml2pddl;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the names, actions and parameter types that PLAN2XPDDL needs from xPddl XML text.
 */
public class XML2PDDL {

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Local names are set only by a namespace-aware parser, and the "*" lookups match on them,
        // so without this no element would be found.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static NodeList elements(Document document, String name) throws Exception {
        // The search matches elements with this local name in any namespace or none, anywhere
        // below the root.
        return document.getElementsByTagNameNS("*", name);
    }

    public static String getNameDomain(String domain) throws Exception {
        // Only the first domain element counts. If the element has no name attribute, the result
        // is an empty string.
        return ((Element) elements(parse(domain), "domain").item(0)).getAttribute("name");
    }

    public static String getNameProblem(String problem) throws Exception {
        return ((Element) elements(parse(problem), "problem").item(0)).getAttribute("name");
    }

    /**
     * The given attribute of each element in the list, separated by a space.
     */
    private static String attributes(NodeList list, String attribute) throws Exception {
        // An empty list gives an empty string.
        String values = "";
        for (int i = 0; i < list.getLength(); i++) {
            if (i > 0) {
                values += " ";
            }
            values += ((Element) list.item(i)).getAttribute(attribute);
        }
        return values;
    }

    /**
     * The names of the domain's actions in document order, separated by a space.
     */
    public static String getActions(String domain) throws Exception {
        return attributes(elements(parse(domain), "action"), "name");
    }

    /**
     * One entry per action, in the order of getActions, separated by "|". An entry holds the types
     * of the terms in that action's parameters, separated by a space.
     */
    public static String getParameters(String domain) throws Exception {
        NodeList actions = elements(parse(domain), "action");
        String parameters = "";
        for (int i = 0; i < actions.getLength(); i++) {
            if (i > 0) {
                parameters += "|";
            }
            // An action with no parameters element still gets an empty entry, so the "|" positions
            // stay aligned with getActions. For example, "room room||ball room" means the second
            // action has no parameters.
            NodeList list = ((Element) actions.item(i)).getElementsByTagNameNS("*", "parameters");
            if (list.getLength() > 0) {
                parameters += attributes(((Element) list.item(0)).getElementsByTagNameNS("*", "term"), "type");
            }
        }
        return parameters;
    }
}
