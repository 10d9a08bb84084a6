/*
 * Gives each value of a trusted certificate its own newtype, so one cannot be passed for another;
 * each travels in JSON, schemas and paths as its underlying value.
 */
package io.alrelin.admin.domain.models

import io.alrelin.libs.primitives.prelude.CodecNewtype

import java.time.Instant

/**
 * The values of an X.509 certificate that the organization trusts.
 */
object Certificate {
  object CertificateId extends CodecNewtype[Int]
  type CertificateId = CertificateId.Type

  object Version extends CodecNewtype[Int]
  type Version = Version.Type

  /**
   * X.509 serial numbers may take up to 20 octets, beyond what a Long holds.
   */
  object SerialNumber extends CodecNewtype[BigInt]
  type SerialNumber = SerialNumber.Type

  object IssuerDN extends CodecNewtype[String]
  type IssuerDN = IssuerDN.Type

  object SubjectDN extends CodecNewtype[String]
  type SubjectDN = SubjectDN.Type

  object NotBefore extends CodecNewtype[Instant]
  type NotBefore = NotBefore.Type

  object NotAfter extends CodecNewtype[Instant]
  type NotAfter = NotAfter.Type

  /**
   * The password of an uploaded JKS file.
   */
  object JksPassword extends CodecNewtype[String]
  type JksPassword = JksPassword.Type
}
