/*
 * String-keyed store of arbitrary object values.
 */
package org.daldaren.district.network.grpc;

public interface Properties {

    Object get(String key);

    Object put(String key, Object value);
}
