package com.tortemex.tracer.model;

/** A link to another span, e.g. "child_of"; context may be null. */
public class SpanReference {
    public String referenceType;
    public SpanContextData context;
}
