/*
 * Marker interface that makes implementing beans Serializable and adds no methods.
 */
package com.weldabex.base.bean;

import java.io.Serializable;

public interface IBean extends Serializable{
}
