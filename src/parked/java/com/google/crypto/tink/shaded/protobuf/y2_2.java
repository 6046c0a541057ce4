/*
 * Declares methods that each build a MessageType from one kind of input: a byte array (whole or an
 * off and len slice), a ByteString, a ByteBuffer, an InputStream or a y_2, optionally with an s0_2
 * registry. Every method may throw InvalidProtocolBufferException. Many signatures repeat under
 * different names, so the name alone selects the behaviour, and implementations decide how the
 * twins differ.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.io.InputStream;
import java.nio.ByteBuffer;

public interface y2_2<MessageType> {
  /**
   * Same parameters as l; the slice forms are j, k, p and r.
   */
  MessageType a(byte[] data) throws InvalidProtocolBufferException;

  /**
   * Same parameters as v; u and x take a y_2 without a registry.
   */
  MessageType b(y_2 input, s0_2 extensionRegistryLite) throws InvalidProtocolBufferException;

  /**
   * Same parameters as e; i and n omit the registry.
   */
  MessageType c(ByteString data, s0_2 extensionRegistryLite)
      throws InvalidProtocolBufferException;

  MessageType d(InputStream inputStream, s0_2 extensionRegistryLite)
      throws InvalidProtocolBufferException;

  MessageType e(ByteString data, s0_2 extensionRegistryLite)
      throws InvalidProtocolBufferException;

  /**
   * f, g, h and q all take only an InputStream; d, m, t and z add a registry.
   */
  MessageType f(InputStream inputStream) throws InvalidProtocolBufferException;

  MessageType g(InputStream inputStream) throws InvalidProtocolBufferException;

  MessageType h(InputStream inputStream) throws InvalidProtocolBufferException;

  MessageType i(ByteString data) throws InvalidProtocolBufferException;

  MessageType j(byte[] data, int off, int len) throws InvalidProtocolBufferException;

  MessageType k(byte[] data, int off, int len) throws InvalidProtocolBufferException;

  MessageType l(byte[] data) throws InvalidProtocolBufferException;

  MessageType m(InputStream inputStream, s0_2 extensionRegistryLite)
      throws InvalidProtocolBufferException;

  MessageType n(ByteString data) throws InvalidProtocolBufferException;

  MessageType o(byte[] data, s0_2 extensionRegistryLite) throws InvalidProtocolBufferException;

  MessageType p(byte[] data, int off, int len, s0_2 extensionRegistryLite)
      throws InvalidProtocolBufferException;

  MessageType q(InputStream inputStream) throws InvalidProtocolBufferException;

  MessageType r(byte[] data, int off, int len, s0_2 extensionRegistryLite)
      throws InvalidProtocolBufferException;

  /**
   * Only s and w read a ByteBuffer, w with a registry.
   */
  MessageType s(ByteBuffer data) throws InvalidProtocolBufferException;

  MessageType t(InputStream inputStream, s0_2 extensionRegistryLite)
      throws InvalidProtocolBufferException;

  MessageType u(y_2 input) throws InvalidProtocolBufferException;

  MessageType v(y_2 input, s0_2 extensionRegistryLite) throws InvalidProtocolBufferException;

  MessageType w(ByteBuffer data, s0_2 extensionRegistryLite)
      throws InvalidProtocolBufferException;

  MessageType x(y_2 input) throws InvalidProtocolBufferException;

  MessageType y(byte[] data, s0_2 extensionRegistryLite) throws InvalidProtocolBufferException;

  MessageType z(InputStream inputStream, s0_2 extensionRegistryLite)
      throws InvalidProtocolBufferException;
}
