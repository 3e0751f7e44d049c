/*
 * Empty interface that declares no methods for implementations to provide.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

public interface IQqAdapter {
}
