package com.lorradex.connector;

/** A message that a connector carries to its service. */
public interface Message2 {
}
