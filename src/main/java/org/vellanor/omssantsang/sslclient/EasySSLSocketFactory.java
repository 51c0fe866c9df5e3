package org.vellanor.omssantsang.sslclient;

// Marker class: HttpRequest and HttpUatRequest name it only as a class literal, in the equals and hashCode of their socket factory.
public class EasySSLSocketFactory {
}
