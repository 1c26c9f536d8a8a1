package com.fz.gamesdk.extend.util;

/**
 * Shared constants of the util classes; none are defined yet.
 */
public interface Const {
}
