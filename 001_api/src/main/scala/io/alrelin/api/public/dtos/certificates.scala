package io.alrelin.api.public.dtos

import io.alrelin.admin.domain.models.Certificate.*
import io.alrelin.admin.domain.models.TlsStatus
import io.circe.Codec
import sttp.model.Part
import sttp.tapir.Schema

import java.io.File

object certificates {

  /**
   * A certificate of the organization, with the fields read from its X.509 content.
   */
  final case class DecodedCertificate(
      id: CertificateId,
      version: Version,
      serialNumber: SerialNumber,
      issuerDN: IssuerDN,
      subjectDN: SubjectDN,
      notBefore: NotBefore,
      notAfter: NotAfter
  ) derives Codec.AsObject,
        Schema

  /**
   * One or several PEM certificates, one after the other.
   */
  final case class CreateCertificateRequest(certificate: String) derives Codec.AsObject, Schema

  /**
   * The multipart form of a certificate upload: the file, and its password when it is a JKS file.
   */
  final case class CreateCertificateFromFileRequest(file: Part[File], jksPassword: Option[JksPassword]) derives Schema

  final case class TlsTestRequest(host: String, port: Int) derives Codec.AsObject, Schema

  final case class TlsTestResponse(status: TlsStatus) derives Codec.AsObject, Schema
}
