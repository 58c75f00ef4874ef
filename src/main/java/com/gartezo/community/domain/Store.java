package com.gartezo.community.domain;

import java.io.Serializable;

/** A shop in the lists of {@link CommonStore}. */
public class Store implements Serializable {
}
