/*
 * Stand-in for the Notes back end: a database kept as a plain XML file in the data directory,
 * with its title, server, replica id, forms (with fields), views (with columns) and documents.
 */
package lotus.domino.local;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lotus.domino.NotesException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Database implements lotus.domino.Database {

    private final File file;
    private final String filePath;
    private String title, server, replicaID;
    final List<Form> forms = new ArrayList<Form>();
    final List<View> views = new ArrayList<View>();
    final List<Document> documents = new ArrayList<Document>();

    Database(File file, String filePath) throws NotesException {
        this.file = file;
        this.filePath = filePath;
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            title = root.getAttribute("title");
            server = root.getAttribute("server");
            replicaID = root.getAttribute("replicaid");
            for (Element f : children(root, "form")) {
                Form form = new Form(this, f.getAttribute("name"));
                for (Element field : children(f, "field")) {
                    form.fields.add(readItem(null, field));
                }
                forms.add(form);
            }
            for (Element v : children(root, "view")) {
                View view = new View(this, v.getAttribute("name"), v.getAttribute("unid"), v.getAttribute("form"));
                for (Element c : children(v, "column")) {
                    view.columns.add(new String[] { c.getAttribute("title"), c.getAttribute("item") });
                }
                views.add(view);
            }
            for (Element d : children(root, "document")) {
                Document doc = new Document(this, d.getAttribute("unid"));
                for (Element i : children(d, "item")) {
                    doc.items.add(readItem(doc, i));
                }
                for (Element a : children(d, "attachment")) {
                    doc.attachments.add(readAttachment(a));
                }
                documents.add(doc);
            }
        } catch (Exception e) {
            throw new NotesException("Can't read database " + file + ": " + e.getMessage());
        }
    }

    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && nodes.item(i).getNodeName().equals(name)) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    private static EmbeddedObject readAttachment(Element a) {
        String type = a.getAttribute("type");
        return new EmbeddedObject(a.getAttribute("name"), a.getAttribute("source"),
            type.length() == 0 ? EmbeddedObject.EMBED_ATTACHMENT : Integer.parseInt(type));
    }

    private static Item readItem(Document doc, Element e) throws Exception {
        int type = e.hasAttribute("type") ? Integer.parseInt(e.getAttribute("type")) : Item.TEXT;
        Vector values = new Vector();
        for (Element v : children(e, "value")) {
            String text = v.getTextContent();
            if (type == Item.NUMBERS) {
                values.add(Double.valueOf(text));
            } else if (type == Item.DATETIMES) {
                values.add(new DateTime(new SimpleDateFormat(DateTime.STORED, Locale.ENGLISH).parse(text)));
            } else {
                values.add(text);
            }
        }
        if (e.hasAttribute("default")) {
            values.add(e.getAttribute("default"));
        }
        Item item = type == Item.RICHTEXT ? new RichTextItem(doc, e.getAttribute("name"), values)
            : new Item(doc, e.getAttribute("name"), type, values);
        for (Element a : children(e, "attachment")) {
            item.attachments.add(readAttachment(a));
        }
        return item;
    }

    /** Writes the whole database back to its file. */
    synchronized void write() throws NotesException {
        try {
            org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = xml.createElement("database");
            root.setAttribute("title", title);
            root.setAttribute("server", server);
            root.setAttribute("replicaid", replicaID);
            xml.appendChild(root);
            for (Form form : forms) {
                Element f = add(root, "form", "name", form.getName());
                for (Item field : form.fields) {
                    Element fe = add(f, "field", "name", field.getName());
                    fe.setAttribute("type", String.valueOf(field.getType()));
                    fe.setAttribute("default", field.getText());
                }
            }
            for (View view : views) {
                Element v = add(root, "view", "name", view.getName());
                v.setAttribute("unid", view.getUniversalID());
                v.setAttribute("form", view.form);
                for (String[] c : view.columns) {
                    add(v, "column", "title", c[0]).setAttribute("item", c[1]);
                }
            }
            for (Document doc : documents) {
                Element d = add(root, "document", "unid", doc.getUniversalID());
                for (Item item : doc.items) {
                    Element i = add(d, "item", "name", item.getName());
                    i.setAttribute("type", String.valueOf(item.getType()));
                    for (Object value : item.values) {
                        Element v = xml.createElement("value");
                        v.setTextContent(value instanceof DateTime
                            ? new SimpleDateFormat(DateTime.STORED, Locale.ENGLISH).format(((DateTime) value).toJavaDate())
                            : String.valueOf(value));
                        i.appendChild(v);
                    }
                    writeAttachments(i, item.attachments);
                }
                writeAttachments(d, doc.attachments);
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(xml), new StreamResult(file));
        } catch (Exception e) {
            throw new NotesException("Can't write database " + file + ": " + e.getMessage());
        }
    }

    private static Element add(Element parent, String name, String attribute, String value) {
        Element e = parent.getOwnerDocument().createElement(name);
        e.setAttribute(attribute, value);
        parent.appendChild(e);
        return e;
    }

    private static void writeAttachments(Element parent, List<EmbeddedObject> attachments) {
        for (EmbeddedObject eo : attachments) {
            Element a = add(parent, "attachment", "name", eo.getName());
            a.setAttribute("source", eo.getSource());
            a.setAttribute("type", String.valueOf(eo.getType()));
        }
    }

    static String newUniversalID() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    public Form getForm(String name) {
        for (Form form : forms) {
            if (form.getName().equalsIgnoreCase(name)) {
                return form;
            }
        }
        return null;
    }

    /** A view by name or universal id. */
    public View getView(String name) {
        for (View view : views) {
            if (view.getName().equalsIgnoreCase(name) || view.getUniversalID().equalsIgnoreCase(name)) {
                return view;
            }
        }
        return null;
    }

    public Vector getViews() {
        return new Vector(views);
    }

    /**
     * Returns null when no document has that id, whereas Domino's getDocumentByUNID throws a
     * NotesException in that case.
     */
    public synchronized Document getDocumentByUNID(String unid) {
        for (Document doc : documents) {
            if (doc.getUniversalID().equalsIgnoreCase(unid)) {
                return doc;
            }
        }
        return null;
    }

    public Document createDocument() {
        return new Document(this, newUniversalID());
    }

    /**
     * Each save rewrites the whole XML file through write, whereas Domino stores only the saved
     * document in the database.
     */
    synchronized void save(Document doc) throws NotesException {
        if (!documents.contains(doc)) {
            documents.add(doc);
        }
        write();
    }

    public String getTitle() {
        return title;
    }

    public String getServer() {
        return server;
    }

    public String getFileName() {
        return new File(filePath).getName();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getReplicaID() {
        return replicaID;
    }

    /**
     * Frees nothing here, whereas Domino's recycle releases the back-end database object.
     */
    public void recycle() {
    }
}
