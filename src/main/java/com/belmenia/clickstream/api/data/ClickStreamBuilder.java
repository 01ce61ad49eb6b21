/*
 * Assembles click-stream event records from four kinds of input: content selections, content
 * views, incidents and generic log events. Each nested builder collects values through its
 * constructor and chained setters that return the same builder. Its build() then hands the builder
 * to the matching private constructor of the outer class, which copies the fields that kind of
 * event carries. Fields a given kind does not copy stay null, and errid stays 0. The outer object
 * exposes only getters, so once built its values cannot be changed through this class.
 */
package com.belmenia.clickstream.api.data;

/**
 * Instances are the finished event records rather than builders; because every constructor is
 * private, they can only be created through the nested builders' build() methods.
 */
public class ClickStreamBuilder {

    /**
     * The fields hold every value any event kind may carry, and each constructor below fills only
     * its own subset. A getter therefore returns null for a field its event kind leaves out, e.g.
     * getEndtime() on an object built by ContentSelectionBuilder.
     */
    private String type;
    private String page;
    private String template;
    private String source;
    private String sourcecontenttype;
    private String sourcecontentid;
    private String sourcecontenturi;
    private String action;
    private String actiontype;
    private String location;
    private String session;
    private String userid;
    private String applicationid;
    private String platform;
    private String deviceid;
    /**
     * starttime, time, endtime, duration and _timestamp are plain strings copied as given; nothing
     * here parses them, and duration is not derived from starttime and endtime.
     */
    private String starttime;
    private String time;
    private String _eventType;
    private String _timestamp;
    private String position;
    private String endtime;
    private String duration;
    private String errdesc;
    /**
     * Primitive int, so an event whose builder never set it reports 0 rather than null, and a
     * caller cannot tell an unset errid from one passed as 0.
     */
    private int errid;
    private String errtitle;


    public String getPosition() {
        return position;
    }

    public String getAction() {
        return action;
    }

    public String getActiontype() {
        return actiontype;
    }


    public String getEndtime() {
        return endtime;
    }

    public String getDuration() {
        return duration;
    }

    public String get_timestamp() {
        return _timestamp;
    }

    public String get_eventType() {
        return _eventType;
    }

    public String getSource() {
        return source;
    }

    public String getSourcecontenttype() {
        return sourcecontenttype;
    }

    public String getSourcecontentid() {
        return sourcecontentid;
    }

    public String getSourcecontenturi() {
        return sourcecontenturi;
    }

    public String getLocation() {
        return location;
    }

    public String getSession() {
        return session;
    }

    public String getUserid() {
        return userid;
    }

    public String getApplicationid() {
        return applicationid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getTime() {
        return time;
    }

    public String getPage() {
        return page;
    }

    public String getTemplate() {
        return template;
    }

    public String getType() {
        return type;
    }

    public String getErrdesc() {
        return errdesc;
    }

    public int getErrid() {
        return errid;
    }

    public String getErrtitle() {
        return errtitle;
    }

    /**
     * Copies the content-selection subset, which includes sourcecontenturi, action, actiontype and
     * position. endtime, duration, errdesc and errtitle are not copied and stay null, and errid
     * stays 0.
     */
    private ClickStreamBuilder(ContentSelectionBuilder builder) {
        this.type = builder.type;
        this.page = builder.page;
        this.template = builder.template;
        this.source = builder.source;
        this.sourcecontenttype = builder.sourcecontenttype;
        this.sourcecontentid = builder.sourcecontentid;
        this.sourcecontenturi = builder.sourcecontenturi;
        this.action = builder.action;
        this.actiontype = builder.actiontype;
        this.location = builder.location;
        this.session = builder.session;
        this.userid = builder.userid;
        this.applicationid = builder.applicationid;
        this.platform = builder.platform;
        this.deviceid = builder.deviceid;
        this.starttime = builder.starttime;
        this.time = builder.time;
        this._eventType = builder._eventType;
        this._timestamp = builder._timestamp;
        this.position = builder.position;
    }

    /**
     * Copies the four error values plus page, template, source details and the context ids.
     * sourcecontenturi, action, actiontype, position, endtime and duration stay unset.
     */
    private ClickStreamBuilder(IncidentActionBuilder builder) {
        this.type = builder.type;
        this.errdesc = builder.errdesc;
        this.errid = builder.errid;
        this.errtitle = builder.errtitle;
        this.page = builder.page;
        this.template = builder.template;
        this.source = builder.source;
        this.sourcecontenttype = builder.sourcecontenttype;
        this.sourcecontentid = builder.sourcecontentid;
        this.location = builder.location;
        this.session = builder.session;
        this.userid = builder.userid;
        this.applicationid = builder.applicationid;
        this.platform = builder.platform;
        this.deviceid = builder.deviceid;
        this.starttime = builder.starttime;
        this.time = builder.time;
        this._eventType = builder._eventType;
        this._timestamp = builder._timestamp;
    }

    /**
     * Unlike the selection and incident constructors, this one copies endtime and duration. It
     * leaves time unset, so getTime() is null for content views, as are action, actiontype,
     * position, sourcecontenturi and the text error fields.
     */
    private ClickStreamBuilder(ContentViewBuilder builder) {
        this.type = builder.type;
        this.page = builder.page;
        this.template = builder.template;
        this.source = builder.source;
        this.sourcecontenttype = builder.sourcecontenttype;
        this.sourcecontentid = builder.sourcecontentid;
        this.location = builder.location;
        this.session = builder.session;
        this.userid = builder.userid;
        this.applicationid = builder.applicationid;
        this.platform = builder.platform;
        this.deviceid = builder.deviceid;
        this.starttime = builder.starttime;
        this.endtime = builder.endtime;
        this.duration = builder.duration;
        this._eventType = builder._eventType;
        this._timestamp = builder._timestamp;

    }

    /**
     * Copies every outer field except sourcecontenturi, because LogEventV2Builder has no field for
     * it; getSourcecontenturi() is therefore null for these events.
     */
    private ClickStreamBuilder(LogEventV2Builder builder) {
        this._eventType = builder._eventType;
        this._timestamp = builder._timestamp;
        this.session = builder.session;
        this.userid = builder.userid;
        this.platform = builder.platform;
        this.applicationid = builder.applicationid;
        this.deviceid = builder.deviceid;
        this.location = builder.location;
        this.errdesc = builder.errdesc;
        this.action = builder.action;
        this.page = builder.page;
        this.source = builder.source;
        this.actiontype = builder.actiontype;
        this.sourcecontenttype = builder.sourcecontenttype;
        this.type = builder.type;
        this.errid = builder.errid;
        this.errtitle = builder.errtitle;
        this.position = builder.position;
        this.endtime = builder.endtime;
        this.starttime = builder.starttime;
        this.duration = builder.duration;
        // The builder stores this value under templete, and it is copied into template here, so
        // getTemplate() returns whatever was passed to templete(...).
        this.template = builder.templete;
        this.sourcecontentid = builder.sourcecontentid;
        this.time = builder.time;
    }

    /**
     * Builds a content-selection event. Six identifying values are final and fixed at
     * construction; the remaining fields other than action, actiontype and time are optional and
     * default to null.
     */
    public static class ContentSelectionBuilder {
        private final String type;
        private final String page;
        private final String template;
        private final String source;
        private final String sourcecontenttype;
        private final String sourcecontentid;
        private String sourcecontenturi;
        private String action;
        private String actiontype;
        private String time;
        private String position;
        private String _eventType;
        private String _timestamp;
        private String starttime;
        private String deviceid;
        private String platform;
        private String applicationid;
        private String userid;
        private String session;
        private String location;

        /**
         * Arguments are matched by position and all are Strings, so their order must follow the
         * parameter list exactly. None is validated, so a null is stored as given and surfaces
         * through the matching getter.
         */
        public ContentSelectionBuilder(String type, String page, String template, String source, String sourcecontenttype, String sourcecontentid, String action, String actiontype, String time) {
            this.type = type;
            this.page = page;
            this.template = template;
            this.source = source;
            this.sourcecontenttype = sourcecontenttype;
            this.sourcecontentid = sourcecontentid;
            // action, actiontype and time are not final but have no setters, so this constructor
            // is the only way to supply them for a selection event.
            this.action = action;
            this.actiontype = actiontype;
            this.time = time;
        }

        /**
         * Setters like this one overwrite any earlier value and return the same builder, so calls
         * can be chained in any order before build(); calling one twice keeps the last value.
         */
        public ContentSelectionBuilder sourcecontenturi(String sourcecontenturi) {
            this.sourcecontenturi = sourcecontenturi;
            return this;
        }

        public ContentSelectionBuilder position(String position) {
            this.position = position;
            return this;
        }

        public ContentSelectionBuilder _eventType(String _eventType) {
            this._eventType = _eventType;
            return this;
        }

        public ContentSelectionBuilder _timestamp(String _timestamp) {
            this._timestamp = _timestamp;
            return this;
        }


        public ContentSelectionBuilder starttime(String starttime) {
            this.starttime = starttime;
            return this;
        }

        public ContentSelectionBuilder deviceid(String deviceid) {
            this.deviceid = deviceid;
            return this;
        }

        public ContentSelectionBuilder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public ContentSelectionBuilder applicationid(String applicationid) {
            this.applicationid = applicationid;
            return this;
        }

        public ContentSelectionBuilder userid(String userid) {
            this.userid = userid;
            return this;
        }

        public ContentSelectionBuilder session(String session) {
            this.session = session;
            return this;
        }

        public ContentSelectionBuilder location(String location) {
            this.location = location;
            return this;
        }


        /**
         * Each call creates a new event from the builder's current values, and the builder stays
         * usable. Later setter calls do not alter events already built, because Strings are
         * immutable and only their references are copied.
         */
        public ClickStreamBuilder build() {
            return new ClickStreamBuilder(this);
        }
    }


    /**
     * Builds a content-view event. Six identifying values are fixed at construction, and
     * everything else, including starttime, endtime and duration, is optional.
     */
    public static class ContentViewBuilder {
        private final String type;
        private final String page;
        private final String template;
        private final String source;
        private final String sourcecontenttype;
        private final String sourcecontentid;
        private String duration;
        private String endtime;
        private String starttime;
        private String _eventType;
        private String _timestamp;
        private String deviceid;
        private String platform;
        private String applicationid;
        private String userid;
        private String session;
        private String location;

        /**
         * None of the six arguments is checked, so a null passes straight through to the event.
         */
        public ContentViewBuilder(String type, String page, String template, String source, String sourcecontenttype, String sourcecontentid) {
            this.type = type;
            this.page = page;
            this.template = template;
            this.source = source;
            this.sourcecontenttype = sourcecontenttype;
            this.sourcecontentid = sourcecontentid;
        }

        /**
         * The value is stored as given and is not checked against starttime and endtime. For
         * example, a caller passing starttime "10" and endtime "25" must itself supply "15" if it
         * wants a duration recorded.
         */
        public ContentViewBuilder duration(String duration) {
            this.duration = duration;
            return this;
        }

        public ContentViewBuilder _eventType(String _eventType) {
            this._eventType = _eventType;
            return this;
        }

        public ContentViewBuilder _timestamp(String _timestamp) {
            this._timestamp = _timestamp;
            return this;
        }


        public ContentViewBuilder starttime(String starttime) {
            this.starttime = starttime;
            return this;
        }

        public ContentViewBuilder endtime(String endtime) {
            this.endtime = endtime;
            return this;
        }

        public ContentViewBuilder deviceid(String deviceid) {
            this.deviceid = deviceid;
            return this;
        }

        public ContentViewBuilder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public ContentViewBuilder applicationid(String applicationid) {
            this.applicationid = applicationid;
            return this;
        }

        public ContentViewBuilder userid(String userid) {
            this.userid = userid;
            return this;
        }

        public ContentViewBuilder session(String session) {
            this.session = session;
            return this;
        }

        public ContentViewBuilder location(String location) {
            this.location = location;
            return this;
        }

        /**
         * As with the other builders, each call yields a separate event object from the values set
         * so far.
         */
        public ClickStreamBuilder build() {
            return new ClickStreamBuilder(this);
        }
    }

    /**
     * Builds an incident event. type, errdesc, errid and errtitle are final and set only by the
     * constructor. page, template and the source fields, which content builders require up front,
     * are optional here and may stay null.
     */
    public static class IncidentActionBuilder {
        private final String type;
        private final String errdesc;
        private final int errid;
        private final String errtitle;
        private String page;
        private String template;
        private String source;
        private String sourcecontenttype;
        private String sourcecontentid;
        private String _eventType;
        private String _timestamp;
        private String time;
        private String starttime;
        private String deviceid;
        private String platform;
        private String applicationid;
        private String userid;
        private String session;
        private String location;


        /**
         * errid is a primitive int and so cannot be null; the three String arguments may be null
         * and are stored unchecked.
         */
        public IncidentActionBuilder(String type, String errdesc, int errid, String errtitle) {
            this.type = type;
            this.errdesc = errdesc;
            this.errid = errid;
            this.errtitle = errtitle;
        }

        public IncidentActionBuilder _eventType(String _eventType) {
            this._eventType = _eventType;
            return this;
        }

        public IncidentActionBuilder _timestamp(String _timestamp) {
            this._timestamp = _timestamp;
            return this;
        }

        /**
         * Unlike ContentSelectionBuilder, which takes time only through its constructor, this
         * builder sets time through a chained method.
         */
        public IncidentActionBuilder time(String time) {
            this.time = time;
            return this;
        }

        public IncidentActionBuilder starttime(String starttime) {
            this.starttime = starttime;
            return this;
        }

        public IncidentActionBuilder deviceid(String deviceid) {
            this.deviceid = deviceid;
            return this;
        }

        public IncidentActionBuilder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public IncidentActionBuilder applicationid(String applicationid) {
            this.applicationid = applicationid;
            return this;
        }

        public IncidentActionBuilder userid(String userid) {
            this.userid = userid;
            return this;
        }

        public IncidentActionBuilder session(String session) {
            this.session = session;
            return this;
        }

        public IncidentActionBuilder location(String location) {
            this.location = location;
            return this;
        }


        /**
         * These source-related setters tie an incident to the content it concerns; skipping them
         * leaves sourcecontentid, sourcecontenttype, source, page and template null in the event.
         */
        public IncidentActionBuilder sourcecontentid(String sourcecontentid) {
            this.sourcecontentid = sourcecontentid;
            return this;
        }

        public IncidentActionBuilder sourcecontenttype(String sourcecontenttype) {
            this.sourcecontenttype = sourcecontenttype;
            return this;
        }

        public IncidentActionBuilder source(String source) {
            this.source = source;
            return this;
        }

        public IncidentActionBuilder page(String page) {
            this.page = page;
            return this;
        }

        public IncidentActionBuilder template(String template) {
            this.template = template;
            return this;
        }

        /**
         * The resulting event has no sourcecontenturi, action, actiontype, position, endtime or
         * duration.
         */
        public ClickStreamBuilder build() {
            return new ClickStreamBuilder(this);
        }
    }

    /**
     * Builds a generic log event with no required values. It has only the default constructor, so
     * new LogEventV2Builder().build() yields an event whose String fields are all null and whose
     * errid is 0. Every field has a chained setter.
     */
    public static class LogEventV2Builder {
        private String type;
        private String errdesc;
        private int errid;
        private String errtitle;
        private String page;
        private String action;
        private String position;
        private String endtime;
        private String starttime;
        private String source;
        private String sourcecontenttype;
        private String sourcecontentid;
        private String _eventType;
        private String _timestamp;
        private String time;
        private String deviceid;
        private String platform;
        private String applicationid;
        private String userid;
        private String session;
        private String location;
        private String duration;
        private String templete;
        private String actiontype;

        public LogEventV2Builder _eventType(String _eventType) {
            this._eventType = _eventType;
            return this;
        }

        public LogEventV2Builder _timestamp(String _timestamp) {
            this._timestamp = _timestamp;
            return this;
        }

        public LogEventV2Builder session(String session) {
            this.session = session;
            return this;
        }

        public LogEventV2Builder userid(String userid) {
            this.userid = userid;
            return this;
        }

        public LogEventV2Builder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public LogEventV2Builder applicationid(String applicationid) {
            this.applicationid = applicationid;
            return this;
        }

        public LogEventV2Builder deviceid(String deviceid) {
            this.deviceid = deviceid;
            return this;
        }

        public LogEventV2Builder location(String location) {
            this.location = location;
            return this;
        }

        public LogEventV2Builder errdesc(String errdesc) {
            this.errdesc = errdesc;
            return this;
        }

        public LogEventV2Builder action(String action) {
            this.action = action;
            return this;
        }

        public LogEventV2Builder page(String page) {
            this.page = page;
            return this;
        }

        public LogEventV2Builder source(String source) {
            this.source = source;
            return this;
        }

        public LogEventV2Builder actiontype(String actiontype) {
            this.actiontype = actiontype;
            return this;
        }

        public LogEventV2Builder sourcecontenttype(String sourcecontenttype) {
            this.sourcecontenttype = sourcecontenttype;
            return this;
        }

        public LogEventV2Builder type(String type) {
            this.type = type;
            return this;
        }

        /**
         * Leaving this unset gives the built event errid 0, the same value an explicit errid(0)
         * call produces.
         */
        public LogEventV2Builder errid(int errid) {
            this.errid = errid;
            return this;
        }

        public LogEventV2Builder errtitle(String errtitle) {
            this.errtitle = errtitle;
            return this;
        }

        public LogEventV2Builder position(String position) {
            this.position = position;
            return this;
        }

        public LogEventV2Builder endtime(String endtime) {
            this.endtime = endtime;
            return this;
        }

        public LogEventV2Builder starttime(String starttime) {
            this.starttime = starttime;
            return this;
        }

        public LogEventV2Builder duration(String duration) {
            this.duration = duration;
            return this;
        }

        public LogEventV2Builder templete(String templete) {
            this.templete = templete;
            return this;
        }

        public LogEventV2Builder sourcecontentid(String sourcecontentid) {
            this.sourcecontentid = sourcecontentid;
            return this;
        }

        public LogEventV2Builder time(String time) {
            this.time = time;
            return this;
        }

        /**
         * Each call copies the current values into a new event, so one builder can be reused. For
         * example, it can emit two events that differ only by a type(...) call made between the
         * two build() calls.
         */
        public ClickStreamBuilder build() {
            return new ClickStreamBuilder(this);
        }
    }

}
