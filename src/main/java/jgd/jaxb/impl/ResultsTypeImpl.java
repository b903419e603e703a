/*
 * Binds a results document to Java objects in both directions. ResultsTypeImpl holds an integer
 * count and a list of entries, and its nested ResultTypeImpl holds the fields of one entry. Each
 * class pairs serialize methods, which write XML through an XMLSerializer, with an inner
 * Unmarshaller that rebuilds the object from SAX-style events by walking an integer state machine.
 * The outer unmarshaller reads the count, then for each result element spawns an entry
 * unmarshaller that fills one ResultTypeImpl and hands control back when the entry ends. Primitive
 * fields carry has_ flags so that an unset value can be told apart from zero.
 */
package jgd.jaxb.impl;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.serializer.Util;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.math.BigInteger;
import java.util.List;

import jgd.jaxb.ResultsType;
import jgd.jaxb.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import jgd.jaxb.impl.runtime.UnmarshallableObject;
import jgd.jaxb.impl.runtime.UnmarshallingContext;
import jgd.jaxb.impl.runtime.UnmarshallingEventHandler;
import jgd.jaxb.impl.runtime.ValidatableObject;
import jgd.jaxb.impl.runtime.XMLSerializable;
import jgd.jaxb.impl.runtime.XMLSerializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Root object. The count is required on output and the result list may be empty. Both can be
 * filled through the setter and the live list, or by the Unmarshaller below.
 */
public class ResultsTypeImpl implements ResultsType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {


    /**
     * Created lazily by _getResult. While it is null no entry has been added, and every serialize
     * method treats that as a list of size zero.
     */
    protected ListImpl _Result;
    /**
     * Set by setCount and by a successful eatCount. While it is false, each of the three serialize
     * passes reports a missing Count error, and getCount returns the field's default of 0.
     */
    protected boolean has_Count;
    protected int _Count;

    /**
     * Allocates the backing list on first access, so getResult callers and the unmarshaller always
     * append to the same instance.
     */
    protected ListImpl _getResult() {
        if (_Result == null) {
            _Result = new ListImpl(new java.util.ArrayList());
        }
        return _Result;
    }

    /**
     * Returns the field itself, not a copy. Entries a caller adds are exactly the ones
     * serializeBody writes as result elements, and each must be a JAXBObject or the cast there
     * fails.
     */
    public List getResult() {
        return _getResult();
    }

    /**
     * Yields 0 both when no count was set and when the count really is 0; only has_Count
     * distinguishes the two.
     */
    public int getCount() {
        return _Count;
    }

    /**
     * Marks the count as present, so serialization stops reporting it missing; any int, including
     * 0 or a negative value, counts as set.
     */
    public void setCount(int value) {
        _Count = value;
        has_Count = true;
    }

    /**
     * Each call returns a new event handler bound to this instance; its owner() is this object.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    /**
     * Writes one result element per list entry, in list order. The count is not written here,
     * because it is an attribute of the enclosing element and is emitted by serializeAttributes.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // If the list was never allocated, total is 0 and the loop below writes nothing.
        int total = ((_Result == null)?(0):(_Result.size()));
        int idx = 0;
        // The same check appears in serializeAttributes and serializeURIs, so a missing count is
        // reported from each pass that is run.
        if (!has_Count) {
            context.reportError(Util.createMissingObjectError(this, "Count"));
        }
        // Each entry goes through the serializer's three passes in a fixed order: namespace
        // declarations, then attributes, then body. idx2 and idx3 are throwaway copies, so the
        // first two passes read entry idx without moving the cursor, and only the body pass
        // advances idx. With two entries, the first iteration writes entry 0 and moves idx from 0
        // to 1. The second writes entry 1 and moves idx to 2, which equals total and ends the
        // loop.
        while (idx!= total) {
            context.startElement("", "result");
            int idx2 = idx;
            context.childAsURIs(((JAXBObject) _Result.get(idx2 ++)), "Result");
            context.endNamespaceDecls();
            int idx3 = idx;
            context.childAsAttributes(((JAXBObject) _Result.get(idx3 ++)), "Result");
            context.endAttributes();
            context.childAsBody(((JAXBObject) _Result.get(idx ++)), "Result");
            context.endElement();
        }
    }

    /**
     * Writes the count attribute as a decimal int; for example, a _Count of 25 becomes the
     * attribute text 25. If printing throws, the exception is handed to the runtime's
     * print-conversion handler.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int total = ((_Result == null)?(0):(_Result.size()));
        int idx = 0;
        if (!has_Count) {
            context.reportError(Util.createMissingObjectError(this, "Count"));
        }
        // startAttribute, text and endAttribute must come in this order. endAttribute sits outside
        // the try, so the attribute is closed even when printing the value fails.
        context.startAttribute("", "count");
        try {
            context.text(javax.xml.bind.DatatypeConverter.printInt(_Count), "Count");
        } catch (java.lang.Exception e) {
            jgd.jaxb.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        while (idx!= total) {
            idx += 1;
        }
    }

    /**
     * Emits no namespace declarations, because every element and attribute this class writes uses
     * the empty namespace URI. Only the missing-count check runs here.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int total = ((_Result == null)?(0):(_Result.size()));
        int idx = 0;
        if (!has_Count) {
            context.reportError(Util.createMissingObjectError(this, "Count"));
        }
        while (idx!= total) {
            idx += 1;
        }
    }

    /**
     * Reports the public interface this implementation stands for.
     */
    public Class getPrimaryInterface() {
        return jgd.jaxb.ResultsType.class;
    }

    /**
     * Builds a validator from a grammar deserialized from an embedded string. The grammar is
     * stored in a static field after the first call, so later calls and all instances reuse it.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Lazily filled grammar cache shared by every ResultsTypeImpl instance.
     */
    private static Grammar schemaFragment;

    /**
     * Event handler for the outer element. State 0 awaits the count. States 1 and 2 handle a count
     * delivered as an attribute event: 1 inside it before its text, 2 after its text. State 3 is
     * just after the count, and 4 is inside a result element. State 5 follows a spawned entry, and
     * 6 sits between result elements, either accepting another or returning control to the parent
     * handler.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-------");
        }

        /**
         * Starts at a given state. The assignment follows the delegated constructor, so it
         * overrides whatever value the base constructor left in state.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Identifies the enclosing ResultsTypeImpl that this handler fills.
         */
        public Object owner() {
            return ResultsTypeImpl.this;
        }

        /**
         * Dispatches a start tag on the current state. A branch that changes state and then does
         * continue outer re-runs the switch for the same event, so one event can pass through
         * several states before it is consumed. A break outer hands it to the base class.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            outer : while (true) {
                switch (state) {
                    // Just after the count, only a result start tag is taken directly. Anything
                    // else moves to state 6, which either accepts it or passes it back to the
                    // parent.
                    case  3 :
                        // Names are compared by reference with ==, so a match needs the context to
                        // deliver the same interned strings as these literals.
                        if (("result" == ___local)&&("" == ___uri)) {
                            // Saves the result element's attributes on the context stack;
                            // leaveElement pops them in state 5 when the matching end tag arrives.
                            context.pushAttributes(__atts, false);
                            state = 4;
                            return ;
                        }
                        state = 6;
                        continue outer;
                    // Inside a result element, every start tag is handed to a new ResultTypeImpl
                    // unmarshaller, whether it names a listed field or not; the named checks and
                    // the final fallback do the same thing. The child is appended to the list at
                    // once, and 5 is the state passed along for this handler to continue in.
                    case  4 :
                        if (("message_id" == ___local)&&("" == ___uri)) {
                            _getResult().add(((ResultTypeImpl) spawnChildFromEnterElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("flags" == ___local)&&("" == ___uri)) {
                            _getResult().add(((ResultTypeImpl) spawnChildFromEnterElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("cache_url" == ___local)&&("" == ___uri)) {
                            _getResult().add(((ResultTypeImpl) spawnChildFromEnterElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("icon" == ___local)&&("" == ___uri)) {
                            _getResult().add(((ResultTypeImpl) spawnChildFromEnterElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("thumbnail" == ___local)&&("" == ___uri)) {
                            _getResult().add(((ResultTypeImpl) spawnChildFromEnterElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("snippet" == ___local)&&("" == ___uri)) {
                            _getResult().add(((ResultTypeImpl) spawnChildFromEnterElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("time" == ___local)&&("" == ___uri)) {
                            _getResult().add(((ResultTypeImpl) spawnChildFromEnterElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("from" == ___local)&&("" == ___uri)) {
                            _getResult().add(((ResultTypeImpl) spawnChildFromEnterElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("url" == ___local)&&("" == ___uri)) {
                            _getResult().add(((ResultTypeImpl) spawnChildFromEnterElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("title" == ___local)&&("" == ___uri)) {
                            _getResult().add(((ResultTypeImpl) spawnChildFromEnterElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("event_id" == ___local)&&("" == ___uri)) {
                            _getResult().add(((ResultTypeImpl) spawnChildFromEnterElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("doc_id" == ___local)&&("" == ___uri)) {
                            _getResult().add(((ResultTypeImpl) spawnChildFromEnterElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("" == ___local)&&("" == ___uri)) {
                            _getResult().add(((ResultTypeImpl) spawnChildFromEnterElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("category" == ___local)&&("" == ___uri)) {
                            _getResult().add(((ResultTypeImpl) spawnChildFromEnterElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        // Unlisted names also spawn an entry, whose own handler then decides
                        // whether it accepts the element.
                        _getResult().add(((ResultTypeImpl) spawnChildFromEnterElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname, __atts)));
                        return ;
                    // Between result elements, another result start tag re-enters state 4. Any
                    // other start tag ends this object, and the event is passed up to the parent
                    // handler.
                    case  6 :
                        if (("result" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 4;
                            return ;
                        }
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    // Initial state: the count is looked up among the attributes the context
                    // currently holds. If it is found, it is consumed and the same event is
                    // re-dispatched from state 3. Without it, the loop exits to the base class
                    // handling.
                    case  0 :
                        attIdx = context.getAttribute("", "count");
                        if (attIdx >= 0) {
                            eatCount(context.eatAttribute(attIdx));
                            state = 3;
                            continue outer;
                        }
                        break outer;
                }
                break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * Mirrors enterElement for end tags. State 3 again forwards to 6, and state 6 treats any
         * end tag as the end of this object and reverts to the parent.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            outer : while (true) {
                switch (state) {
                    case  3 :
                        state = 6;
                        continue outer;
                    // After an entry, only the closing result tag is accepted; it pops the
                    // attributes pushed at the matching start tag and returns to state 6. Any
                    // other end tag leaves the switch and goes to the base class.
                    case  5 :
                        if (("result" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 6;
                            return ;
                        }
                        break;
                    case  6 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    // As in enterElement, an end tag that arrives before the count has been
                    // consumed first tries to take the count from the context's attributes.
                    case  0 :
                        attIdx = context.getAttribute("", "count");
                        if (attIdx >= 0) {
                            eatCount(context.eatAttribute(attIdx));
                            state = 3;
                            continue outer;
                        }
                        break outer;
                    // An end tag while still in state 4, as for a result element with no content,
                    // still spawns a ResultTypeImpl from this event. The list therefore gains one
                    // entry per result element, even an empty one.
                    case  4 :
                        _getResult().add(((ResultTypeImpl) spawnChildFromLeaveElement(ResultTypeImpl.class, 5, ___uri, ___local, ___qname)));
                        return ;
                }
                break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * Handles a count that arrives as a separate attribute event. At state 0 a count attribute
         * moves to state 1, so the text that follows is parsed by eatCount.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            outer : while (true) {
                switch (state) {
                    case  6 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    case  3 :
                        state = 6;
                        continue outer;
                    case  0 :
                        if (("count" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        break outer;
                    // Attributes met inside a result element belong to the entry, so they too
                    // spawn a child entry.
                    case  4 :
                        _getResult().add(((ResultTypeImpl) spawnChildFromEnterAttribute(ResultTypeImpl.class, 5, ___uri, ___local, ___qname)));
                        return ;
                }
                break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        /**
         * Closes attribute handling for the count. State 3 forwards to 6 and reverts to the
         * parent, and state 0 retries the context lookup.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            outer : while (true) {
                switch (state) {
                    case  3 :
                        state = 6;
                        continue outer;
                    case  6 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    case  0 :
                        attIdx = context.getAttribute("", "count");
                        if (attIdx >= 0) {
                            eatCount(context.eatAttribute(attIdx));
                            state = 3;
                            continue outer;
                        }
                        break outer;
                    case  4 :
                        _getResult().add(((ResultTypeImpl) spawnChildFromLeaveAttribute(ResultTypeImpl.class, 5, ___uri, ___local, ___qname)));
                        return ;
                    // State 2 is reached only after handleText parsed the count text in state 1.
                    // Closing the count attribute completes it and moves to state 3; closing any
                    // other attribute goes to the base class.
                    case  2 :
                        if (("count" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break outer;
                }
                break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Routes character data by state: in state 1 it is the count's text, in state 4 it starts
         * an entry, and in state 6 it goes to the parent. Text in a state with no case here is
         * dropped without effect. Runtime exceptions are passed to handleUnexpectedTextException
         * instead of escaping.
         */
        public void handleText(String value)
            throws SAXException
        {
            int attIdx;
            try {
                outer : while (true) {
                    switch (state) {
                        case  1 :
                            // The plain break leaves only the switch; the break after the switch
                            // then ends the loop, so the text is consumed once.
                            eatCount(value);
                            state = 2;
                            break;
                        case  3 :
                            state = 6;
                            continue outer;
                        case  6 :
                            revertToParentFromText(value);
                            break outer;
                        case  0 :
                            attIdx = context.getAttribute("", "count");
                            if (attIdx >= 0) {
                                eatCount(context.eatAttribute(attIdx));
                                state = 3;
                                continue outer;
                            }
                            break outer;
                        case  4 :
                            _getResult().add(((ResultTypeImpl) spawnChildFromText(ResultTypeImpl.class, 5, value)));
                            break outer;
                    }
                    break;
                }
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Collapses whitespace before parsing, so the count 42 surrounded by spaces or line breaks
         * still yields 42. has_Count is set only after parseInt succeeds. A parse failure goes to
         * handleParseConversionException and leaves both fields as they were.
         */
        private void eatCount(String value)
            throws SAXException
        {
            try {
                _Count = javax.xml.bind.DatatypeConverter.parseInt(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
                has_Count = true;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

    }

    public final static java.lang.Class version = JAXBVersion.class;

    private static final Class PRIMARY_INTERFACE_CLASS() {
        return ResultsType.class;
    }

    /**
     * One result entry with fourteen optional fields. String and BigInteger fields use null for
     * absent. The three long fields use has_ flags, because a long cannot be null.
     */
    public static class ResultTypeImpl
        implements ResultType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
    {

        protected String _From;
        /**
         * Has no presence flag; serializeBody writes the time element only when this is non-null.
         */
        protected BigInteger _Time;
        protected String _MessageId;
        /**
         * Presence flag for _DocId, set by setDocId and eatDocId. serializeBody writes doc_id only
         * when this is true, so a value of 0 is still written once it has been set.
         */
        protected boolean has_DocId;
        protected long _DocId;
        protected String _Url;
        protected String _Icon;
        /**
         * Presence flag for _EventId, following the same rules as has_DocId.
         */
        protected boolean has_EventId;
        protected long _EventId;
        protected String _Snippet;
        protected String _Category;
        protected String _Title;
        protected String _Thumbnail;
        /**
         * Presence flag for _Id, following the same rules; it decides whether serializeBody writes
         * the Id element.
         */
        protected boolean has_Id;
        protected long _Id;
        protected String _CacheUrl;
        protected String _Flags;
        public final static java.lang.Class version = JAXBVersion.class;

        private static final Class PRIMARY_INTERFACE_CLASS() {
            return ResultType.class;
        }

        public String getFrom() {
            return _From;
        }

        public void setFrom(String value) {
            _From = value;
        }

        public BigInteger getTime() {
            return _Time;
        }

        public void setTime(BigInteger value) {
            _Time = value;
        }

        public String getMessageId() {
            return _MessageId;
        }

        public void setMessageId(String value) {
            _MessageId = value;
        }

        public long getDocId() {
            return _DocId;
        }

        public void setDocId(long value) {
            _DocId = value;
            has_DocId = true;
        }

        public String getUrl() {
            return _Url;
        }

        public void setUrl(String value) {
            _Url = value;
        }

        public String getIcon() {
            return _Icon;
        }

        public void setIcon(String value) {
            _Icon = value;
        }

        public long getEventId() {
            return _EventId;
        }

        public void setEventId(long value) {
            _EventId = value;
            has_EventId = true;
        }

        public String getSnippet() {
            return _Snippet;
        }

        public void setSnippet(String value) {
            _Snippet = value;
        }

        public String getCategory() {
            return _Category;
        }

        public void setCategory(String value) {
            _Category = value;
        }

        public String getTitle() {
            return _Title;
        }

        public void setTitle(String value) {
            _Title = value;
        }

        public String getThumbnail() {
            return _Thumbnail;
        }

        public void setThumbnail(String value) {
            _Thumbnail = value;
        }

        public long getId() {
            return _Id;
        }

        public void setId(long value) {
            _Id = value;
            has_Id = true;
        }

        public String getCacheUrl() {
            return _CacheUrl;
        }

        public void setCacheUrl(String value) {
            _CacheUrl = value;
        }

        public String getFlags() {
            return _Flags;
        }

        public void setFlags(String value) {
            _Flags = value;
        }

        /**
         * Each call returns a new entry handler bound to this instance.
         */
        public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
            return new Unmarshaller(context);
        }

        /**
         * Writes each present field as its own child element in a fixed order: category, the Id
         * element, doc_id, event_id, title, url, from, time, snippet, thumbnail, icon, cache_url,
         * flags, message_id. This order holds no matter the order in which the fields were read.
         * Every element follows start, end namespace declarations, end attributes, text, end
         * element. endElement sits outside each try, so the element is closed even when printing
         * fails.
         */
        public void serializeBody(XMLSerializer context)
            throws SAXException
        {
            if (_Category == null) {
                ;
            } else {
                context.startElement("", "category");
                context.endNamespaceDecls();
                context.endAttributes();
                try {
                    context.text(_Category, "Category");
                } catch (java.lang.Exception e) {
                    jgd.jaxb.impl.runtime.Util.handlePrintConversionException(this, e, context);
                }
                context.endElement();
            }
            // Long fields are tested by their flag rather than by null, and their value is printed
            // in decimal, so an _Id of 7 becomes the text 7.
            if (has_Id) {
                context.startElement("", "");
                context.endNamespaceDecls();
                context.endAttributes();
                try {
                    context.text(javax.xml.bind.DatatypeConverter.printLong(_Id), "");
                } catch (java.lang.Exception e) {
                    jgd.jaxb.impl.runtime.Util.handlePrintConversionException(this, e, context);
                }
                context.endElement();
            } else {
                ;
            }
            if (has_DocId) {
                context.startElement("", "doc_id");
                context.endNamespaceDecls();
                context.endAttributes();
                try {
                    context.text(javax.xml.bind.DatatypeConverter.printLong(_DocId), "DocId");
                } catch (java.lang.Exception e) {
                    jgd.jaxb.impl.runtime.Util.handlePrintConversionException(this, e, context);
                }
                context.endElement();
            } else {
                ;
            }
            if (has_EventId) {
                context.startElement("", "event_id");
                context.endNamespaceDecls();
                context.endAttributes();
                try {
                    context.text(javax.xml.bind.DatatypeConverter.printLong(_EventId), "EventId");
                } catch (java.lang.Exception e) {
                    jgd.jaxb.impl.runtime.Util.handlePrintConversionException(this, e, context);
                }
                context.endElement();
            } else {
                ;
            }
            if (_Title == null) {
                ;
            } else {
                context.startElement("", "title");
                context.endNamespaceDecls();
                context.endAttributes();
                try {
                    context.text(_Title, "Title");
                } catch (java.lang.Exception e) {
                    jgd.jaxb.impl.runtime.Util.handlePrintConversionException(this, e, context);
                }
                context.endElement();
            }
            if (_Url == null) {
                ;
            } else {
                context.startElement("", "url");
                context.endNamespaceDecls();
                context.endAttributes();
                try {
                    context.text(_Url, "Url");
                } catch (java.lang.Exception e) {
                    jgd.jaxb.impl.runtime.Util.handlePrintConversionException(this, e, context);
                }
                context.endElement();
            }
            if (_From == null) {
                ;
            } else {
                context.startElement("", "from");
                context.endNamespaceDecls();
                context.endAttributes();
                try {
                    context.text(_From, "From");
                } catch (java.lang.Exception e) {
                    jgd.jaxb.impl.runtime.Util.handlePrintConversionException(this, e, context);
                }
                context.endElement();
            }
            // printInteger writes the full BigInteger, so values beyond the long range are written
            // exactly.
            if (_Time == null) {
                ;
            } else {
                context.startElement("", "time");
                context.endNamespaceDecls();
                context.endAttributes();
                try {
                    context.text(javax.xml.bind.DatatypeConverter.printInteger(_Time), "Time");
                } catch (java.lang.Exception e) {
                    jgd.jaxb.impl.runtime.Util.handlePrintConversionException(this, e, context);
                }
                context.endElement();
            }
            if (_Snippet == null) {
                ;
            } else {
                context.startElement("", "snippet");
                context.endNamespaceDecls();
                context.endAttributes();
                try {
                    context.text(_Snippet, "Snippet");
                } catch (java.lang.Exception e) {
                    jgd.jaxb.impl.runtime.Util.handlePrintConversionException(this, e, context);
                }
                context.endElement();
            }
            if (_Thumbnail == null) {
                ;
            } else {
                context.startElement("", "thumbnail");
                context.endNamespaceDecls();
                context.endAttributes();
                try {
                    context.text(_Thumbnail, "Thumbnail");
                } catch (java.lang.Exception e) {
                    jgd.jaxb.impl.runtime.Util.handlePrintConversionException(this, e, context);
                }
                context.endElement();
            }
            if (_Icon == null) {
                ;
            } else {
                context.startElement("", "icon");
                context.endNamespaceDecls();
                context.endAttributes();
                try {
                    context.text(_Icon, "Icon");
                } catch (java.lang.Exception e) {
                    jgd.jaxb.impl.runtime.Util.handlePrintConversionException(this, e, context);
                }
                context.endElement();
            }
            if (_CacheUrl == null) {
                ;
            } else {
                context.startElement("", "cache_url");
                context.endNamespaceDecls();
                context.endAttributes();
                try {
                    context.text(_CacheUrl, "CacheUrl");
                } catch (java.lang.Exception e) {
                    jgd.jaxb.impl.runtime.Util.handlePrintConversionException(this, e, context);
                }
                context.endElement();
            }
            if (_Flags == null) {
                ;
            } else {
                context.startElement("", "flags");
                context.endNamespaceDecls();
                context.endAttributes();
                try {
                    context.text(_Flags, "Flags");
                } catch (java.lang.Exception e) {
                    jgd.jaxb.impl.runtime.Util.handlePrintConversionException(this, e, context);
                }
                context.endElement();
            }
            if (_MessageId == null) {
                ;
            } else {
                context.startElement("", "message_id");
                context.endNamespaceDecls();
                context.endAttributes();
                try {
                    context.text(_MessageId, "MessageId");
                } catch (java.lang.Exception e) {
                    jgd.jaxb.impl.runtime.Util.handlePrintConversionException(this, e, context);
                }
                context.endElement();
            }
        }

        /**
         * Entries write no attributes and declare no namespaces, so this pass and serializeURIs
         * write nothing.
         */
        public void serializeAttributes(XMLSerializer context)
            throws SAXException
        {
        }

        public void serializeURIs(XMLSerializer context)
            throws SAXException
        {
        }

        /**
         * Reports the nested ResultType interface that this entry implementation stands for.
         */
        public Class getPrimaryInterface() {
            return jgd.jaxb.ResultsType.ResultType.class;
        }

        /**
         * Same lazy caching as the outer validator, but in this class's own static schemaFragment
         * field.
         */
        public DocumentDeclaration createRawValidator() {
            if (schemaFragment == null) {
                schemaFragment = SchemaDeserializer.deserialize("");
            }
            return new REDocumentDeclaration(schemaFragment);
        }

        /**
         * Grammar cache shared by every ResultTypeImpl instance.
         */
        private static Grammar schemaFragment;

        /**
         * State machine for one entry. State 0 waits between fields. Each field name maps to an
         * odd state that expects its text and the next even state that expects its end tag: url
         * uses 1 and 2, cache_url 3 and 4, event_id 5 and 6, title 7 and 8, and so on up to icon
         * at 27 and 28.
         */
        public class Unmarshaller
            extends AbstractUnmarshallingEventHandlerImpl
        {


            public Unmarshaller(UnmarshallingContext context) {
                super(context, "-----------------------------");
            }

            /**
             * Starts at a given state, overriding the value left by the delegated constructor.
             */
            protected Unmarshaller(UnmarshallingContext context, int startState) {
                this(context);
                state = startState;
            }

            /**
             * Identifies the entry this handler fills.
             */
            public Object owner() {
                return ResultTypeImpl.this;
            }

            /**
             * Only state 0 accepts start tags, and a field tag in any other state goes to the base
             * class. A known field name moves to that field's text state. Because state returns to
             * 0 after each field, fields may come in any order and may repeat, with the last value
             * winning. An unknown name means the entry has ended, so the event is reverted to the
             * parent handler.
             */
            public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
                throws SAXException
            {
                outer : while (true) {
                    switch (state) {
                        case  0 :
                            if (("message_id" == ___local)&&("" == ___uri)) {
                                // Attributes are pushed here so that the field's end tag can pop
                                // them in leaveElement; every field branch keeps this pairing.
                                context.pushAttributes(__atts, true);
                                state = 17;
                                return ;
                            }
                            if (("flags" == ___local)&&("" == ___uri)) {
                                context.pushAttributes(__atts, true);
                                state = 9;
                                return ;
                            }
                            if (("cache_url" == ___local)&&("" == ___uri)) {
                                context.pushAttributes(__atts, true);
                                state = 3;
                                return ;
                            }
                            if (("icon" == ___local)&&("" == ___uri)) {
                                context.pushAttributes(__atts, true);
                                state = 27;
                                return ;
                            }
                            if (("thumbnail" == ___local)&&("" == ___uri)) {
                                context.pushAttributes(__atts, true);
                                state = 19;
                                return ;
                            }
                            if (("snippet" == ___local)&&("" == ___uri)) {
                                context.pushAttributes(__atts, true);
                                state = 11;
                                return ;
                            }
                            if (("time" == ___local)&&("" == ___uri)) {
                                context.pushAttributes(__atts, true);
                                state = 13;
                                return ;
                            }
                            if (("from" == ___local)&&("" == ___uri)) {
                                context.pushAttributes(__atts, true);
                                state = 25;
                                return ;
                            }
                            if (("url" == ___local)&&("" == ___uri)) {
                                context.pushAttributes(__atts, true);
                                state = 1;
                                return ;
                            }
                            if (("title" == ___local)&&("" == ___uri)) {
                                context.pushAttributes(__atts, true);
                                state = 7;
                                return ;
                            }
                            if (("event_id" == ___local)&&("" == ___uri)) {
                                context.pushAttributes(__atts, true);
                                state = 5;
                                return ;
                            }
                            if (("doc_id" == ___local)&&("" == ___uri)) {
                                context.pushAttributes(__atts, true);
                                state = 23;
                                return ;
                            }
                            // Leads to state 15, whose text eatId parses into _Id.
                            if (("" == ___local)&&("" == ___uri)) {
                                context.pushAttributes(__atts, true);
                                state = 15;
                                return ;
                            }
                            if (("category" == ___local)&&("" == ___uri)) {
                                context.pushAttributes(__atts, true);
                                state = 21;
                                return ;
                            }
                            // A start tag that names no field is handed back to the parent, ending
                            // this entry.
                            revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                            return ;
                    }
                    break;
                }
                super.enterElement(___uri, ___local, ___qname, __atts);
            }

            /**
             * An end tag is accepted only in a field's even state and only for that field's own
             * name. It pops the field's attributes and returns to 0. A field with no text, such as
             * an empty title element, leaves the handler in the odd state, which has no case here,
             * so the event goes to the base class.
             */
            public void leaveElement(String ___uri, String ___local, String ___qname)
                throws SAXException
            {
                outer : while (true) {
                    switch (state) {
                        case  8 :
                            if (("title" == ___local)&&("" == ___uri)) {
                                context.popAttributes();
                                state = 0;
                                return ;
                            }
                            break;
                        case  2 :
                            if (("url" == ___local)&&("" == ___uri)) {
                                context.popAttributes();
                                state = 0;
                                return ;
                            }
                            break;
                        case  4 :
                            if (("cache_url" == ___local)&&("" == ___uri)) {
                                context.popAttributes();
                                state = 0;
                                return ;
                            }
                            break;
                        case  6 :
                            if (("event_id" == ___local)&&("" == ___uri)) {
                                context.popAttributes();
                                state = 0;
                                return ;
                            }
                            break;
                        case  12 :
                            if (("snippet" == ___local)&&("" == ___uri)) {
                                context.popAttributes();
                                state = 0;
                                return ;
                            }
                            break;
                        case  10 :
                            if (("flags" == ___local)&&("" == ___uri)) {
                                context.popAttributes();
                                state = 0;
                                return ;
                            }
                            break;
                        case  14 :
                            if (("time" == ___local)&&("" == ___uri)) {
                                context.popAttributes();
                                state = 0;
                                return ;
                            }
                            break;
                        case  16 :
                            if (("" == ___local)&&("" == ___uri)) {
                                context.popAttributes();
                                state = 0;
                                return ;
                            }
                            break;
                        case  20 :
                            if (("thumbnail" == ___local)&&("" == ___uri)) {
                                context.popAttributes();
                                state = 0;
                                return ;
                            }
                            break;
                        case  18 :
                            if (("message_id" == ___local)&&("" == ___uri)) {
                                context.popAttributes();
                                state = 0;
                                return ;
                            }
                            break;
                        case  28 :
                            if (("icon" == ___local)&&("" == ___uri)) {
                                context.popAttributes();
                                state = 0;
                                return ;
                            }
                            break;
                        case  26 :
                            if (("from" == ___local)&&("" == ___uri)) {
                                context.popAttributes();
                                state = 0;
                                return ;
                            }
                            break;
                        case  24 :
                            if (("doc_id" == ___local)&&("" == ___uri)) {
                                context.popAttributes();
                                state = 0;
                                return ;
                            }
                            break;
                        case  22 :
                            if (("category" == ___local)&&("" == ___uri)) {
                                context.popAttributes();
                                state = 0;
                                return ;
                            }
                            break;
                        // In state 0 an end tag belongs to the enclosing element, so it is handed
                        // back to the parent.
                        case  0 :
                            revertToParentFromLeaveElement(___uri, ___local, ___qname);
                            return ;
                    }
                    break;
                }
                super.leaveElement(___uri, ___local, ___qname);
            }

            /**
             * In state 0 an attribute event is reverted to the parent; in any other state it goes
             * to the base class.
             */
            public void enterAttribute(String ___uri, String ___local, String ___qname)
                throws SAXException
            {
                outer : while (true) {
                    switch (state) {
                        case  0 :
                            revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                            return ;
                    }
                    break;
                }
                super.enterAttribute(___uri, ___local, ___qname);
            }

            /**
             * Same routing as enterAttribute: revert in state 0, base class otherwise.
             */
            public void leaveAttribute(String ___uri, String ___local, String ___qname)
                throws SAXException
            {
                outer : while (true) {
                    switch (state) {
                        case  0 :
                            revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                            return ;
                    }
                    break;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
            }

            /**
             * Text is consumed only in a field's odd state. The matching eat method stores it and
             * the state advances to the even state. Text arriving in an even state has no case and
             * is dropped, and text in state 0 goes to the parent. Runtime exceptions are passed to
             * handleUnexpectedTextException.
             */
            public void handleText(String value)
                throws SAXException
            {
                try {
                    outer : while (true) {
                        switch (state) {
                            case  5 :
                                eatEventId(value);
                                state = 6;
                                break outer;
                            case  1 :
                                eatUrl(value);
                                state = 2;
                                break outer;
                            case  9 :
                                eatFlags(value);
                                state = 10;
                                break outer;
                            case  3 :
                                eatCacheUrl(value);
                                state = 4;
                                break outer;
                            case  11 :
                                eatSnippet(value);
                                state = 12;
                                break outer;
                            case  13 :
                                eatTime(value);
                                state = 14;
                                break outer;
                            case  15 :
                                eatId(value);
                                state = 16;
                                break outer;
                            case  7 :
                                eatTitle(value);
                                state = 8;
                                break outer;
                            case  17 :
                                eatMessageId(value);
                                state = 18;
                                break outer;
                            case  21 :
                                eatCategory(value);
                                state = 22;
                                break outer;
                            case  19 :
                                eatThumbnail(value);
                                state = 20;
                                break outer;
                            case  27 :
                                eatIcon(value);
                                state = 28;
                                break outer;
                            case  23 :
                                eatDocId(value);
                                state = 24;
                                break outer;
                            case  25 :
                                eatFrom(value);
                                state = 26;
                                break outer;
                            // Text between fields is not part of this entry, so it is passed back
                            // to the parent.
                            case  0 :
                                revertToParentFromText(value);
                                break outer;
                        }
                        break;
                    }
                } catch (java.lang.RuntimeException e) {
                    handleUnexpectedTextException(value, e);
                }
            }

            /**
             * Collapses whitespace before parseLong, so 12 padded with spaces or line breaks still
             * yields 12. The presence flag is set only after a successful parse; a failure goes to
             * handleParseConversionException and leaves the old value and flag in place.
             */
            private void eatEventId(String value)
                throws SAXException
            {
                try {
                    _EventId = javax.xml.bind.DatatypeConverter.parseLong(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
                    has_EventId = true;
                } catch (java.lang.Exception e) {
                    handleParseConversionException(e);
                }
            }

            /**
             * Text fields keep the value exactly as received, with no whitespace collapsing; the
             * same holds for every String field below.
             */
            private void eatUrl(String value)
                throws SAXException
            {
                try {
                    _Url = value;
                } catch (java.lang.Exception e) {
                    handleParseConversionException(e);
                }
            }

            private void eatFlags(String value)
                throws SAXException
            {
                try {
                    _Flags = value;
                } catch (java.lang.Exception e) {
                    handleParseConversionException(e);
                }
            }

            private void eatSnippet(String value)
                throws SAXException
            {
                try {
                    _Snippet = value;
                } catch (java.lang.Exception e) {
                    handleParseConversionException(e);
                }
            }

            /**
             * Same parse-then-flag order as eatEventId, storing into _Id and has_Id.
             */
            private void eatId(String value)
                throws SAXException
            {
                try {
                    _Id = javax.xml.bind.DatatypeConverter.parseLong(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
                    has_Id = true;
                } catch (java.lang.Exception e) {
                    handleParseConversionException(e);
                }
            }

            private void eatTitle(String value)
                throws SAXException
            {
                try {
                    _Title = value;
                } catch (java.lang.Exception e) {
                    handleParseConversionException(e);
                }
            }

            private void eatMessageId(String value)
                throws SAXException
            {
                try {
                    _MessageId = value;
                } catch (java.lang.Exception e) {
                    handleParseConversionException(e);
                }
            }

            private void eatCategory(String value)
                throws SAXException
            {
                try {
                    _Category = value;
                } catch (java.lang.Exception e) {
                    handleParseConversionException(e);
                }
            }

            private void eatIcon(String value)
                throws SAXException
            {
                try {
                    _Icon = value;
                } catch (java.lang.Exception e) {
                    handleParseConversionException(e);
                }
            }

            private void eatCacheUrl(String value)
                throws SAXException
            {
                try {
                    _CacheUrl = value;
                } catch (java.lang.Exception e) {
                    handleParseConversionException(e);
                }
            }

            private void eatThumbnail(String value)
                throws SAXException
            {
                try {
                    _Thumbnail = value;
                } catch (java.lang.Exception e) {
                    handleParseConversionException(e);
                }
            }

            /**
             * Same parse-then-flag order as eatEventId, storing into _DocId and has_DocId.
             */
            private void eatDocId(String value)
                throws SAXException
            {
                try {
                    _DocId = javax.xml.bind.DatatypeConverter.parseLong(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
                    has_DocId = true;
                } catch (java.lang.Exception e) {
                    handleParseConversionException(e);
                }
            }

            private void eatFrom(String value)
                throws SAXException
            {
                try {
                    _From = value;
                } catch (java.lang.Exception e) {
                    handleParseConversionException(e);
                }
            }

            /**
             * Parses into a BigInteger after collapsing whitespace, so values beyond the long
             * range are accepted. There is no flag, and _Time keeps its previous value if parsing
             * fails.
             */
            private void eatTime(String value)
                throws SAXException
            {
                try {
                    _Time = javax.xml.bind.DatatypeConverter.parseInteger(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
                } catch (java.lang.Exception e) {
                    handleParseConversionException(e);
                }
            }

        }

    }

}
