package io.alrelin.admin.domain.models

import io.circe.Codec
import io.circe.derivation.ConfiguredEnumCodec
import sttp.tapir.Schema

/**
 * The outcome of a TLS check of a host and port.
 */
enum TlsStatus {
  case CheckedCertificate, UncheckedCertificate, TlsNotSupported, UnreachableTarget, UnexpectedStatus
}

object TlsStatus {
  given Codec[TlsStatus] = ConfiguredEnumCodec.derive()
  given Schema[TlsStatus] = Schema.derivedEnumeration[TlsStatus].defaultStringBased
}
