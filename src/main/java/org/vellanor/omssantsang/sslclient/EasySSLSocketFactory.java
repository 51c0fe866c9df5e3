package org.vellanor.omssantsang.sslclient;

// Marker class: HttpRequest and HttpUatRequest name it only as a class literal for their log tags.
public class EasySSLSocketFactory {
}
