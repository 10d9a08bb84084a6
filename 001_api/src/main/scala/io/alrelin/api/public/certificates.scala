/*
 * Declares the public HTTP contract for an organization's certificates as tapir endpoint
 * descriptions: listing them, adding them from PEM text or an uploaded file, deleting one or
 * several, and probing a TCP target's TLS. Each value passes a tapir endpoint to
 * EndPoint.definition, built from the tagged base, path segments, a typed input, a typed output
 * and a oneOf of shared error variants. It then calls withCurl with a sample value of the
 * endpoint's input type. The nested examples object supplies the sample bodies for docs and curl
 * samples, so its values must keep matching the DTO types. Only descriptions are built here; no
 * request is handled.
 */
package io.alrelin.api.public

import cats.data.NonEmptyList
import cats.implicits.catsSyntaxOptionId
import io.alrelin.admin.api.common.EndPoint
import io.alrelin.admin.domain.models.Certificate.{CertificateId, IssuerDN, JksPassword, NotAfter, NotBefore, SerialNumber, SubjectDN, Version}
import io.alrelin.admin.domain.models.TlsStatus
import io.alrelin.api.public.dtos.certificates.*
import sttp.tapir.*
import sttp.tapir.codec.zio.prelude.newtype.TapirNewtype
import sttp.tapir.integ.cats.codec.*
import sttp.tapir.json.circe.jsonBody

import java.io.File
import java.time.Instant

object certificates {

  /**
   * Every endpoint below starts from this base, so all of them carry the certificates tag that
   * groups them in generated documentation.
   */
  private val certificatesEndpoint = endpoint.withTag("certificates")

  /**
   * GET /certificates has a Unit input, which is why withCurl receives (). It returns the
   * certificates as a JSON array, and only the server-error and not-authenticated variants are
   * declared as error outputs.
   */
  val listCertificates: EndPoint.EndpointDefinition[Unit, List[DecodedCertificate]] = EndPoint
    .definition(
      certificatesEndpoint.get
        .name("list-certificates")
        .description(s"List the certificates of the organization")
        .in("certificates")
        .out(
          jsonBody[List[DecodedCertificate]]
            .example(examples.decodedCertificatesList)
            .description(s"The list of certificates of the organization")
        )
        .errorOut(
          oneOf(
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated()
          )
        )
    )
    .withCurl(())

  /**
   * POST /certificates reads a JSON body whose text may hold one or more certificate blocks and
   * answers 201 Created with the decoded list. Unlike the list endpoint, it declares a bad-request
   * variant for invalid JSON or text without a valid X.509 block.
   */
  val createCertificates: EndPoint.EndpointDefinition[CreateCertificateRequest, List[DecodedCertificate]] =
    EndPoint
      .definition(
        certificatesEndpoint.post
          .name("add-a-certificate")
          .description(s"Add one or several certificates from a text input to the organization")
          .in("certificates")
          .in(
            jsonBody[CreateCertificateRequest]
              .example(examples.createCertificateRequest)
              .description("""
              | The certificate(s) as a String to add to the organization.
              | * The input field must match the following regex pattern (cf. example): <b>-----BEGIN CERTIFICATE-----(?:[\\s\\S]*?)-----END CERTIFICATE-----</b>
              | * The input field must contain a valid x509 certificate (PEM or CRT formats are supported)
              |""".stripMargin)
          )
          .out(
            jsonBody[List[DecodedCertificate]]
              .example(examples.decodedCertificatesList)
              .description(s"The certificate(s) added to the organization")
          )
          .out(statusCode(sttp.model.StatusCode.Created))
          .errorOut(
            oneOf(
              EndPoint.internalServerError(),
              EndPoint.badRequest("""
                | The Json is invalid or the certificate input does not contain a (or several) valid certificate(s):
                |  * The input field must match the following pattern: <b>-----BEGIN CERTIFICATE-----(?:[\\s\\S]*?)-----END CERTIFICATE-----</b>
                |  * The input field must contain a valid x509 certificate (PEM or CRT formats are supported)
                |""".stripMargin),
              EndPoint.notAuthenticated()
            )
          )
      )
      .withCurl(examples.createCertificateRequest)

  /**
   * POST /certificates/file takes a multipart form instead of JSON, so it sits on its own extra
   * path segment beside the text variant. The password is optional in the request type, yet the
   * bad-request text says it is mandatory for JKS files. The curl sample passes a file Part plus
   * Some password, matching the two request fields.
   */
  val createCertificatesFromFile: EndPoint.EndpointDefinition[CreateCertificateFromFileRequest, List[DecodedCertificate]] =
    EndPoint
      .definition(
        certificatesEndpoint.post
          .name("upload-a-certificate")
          .description(s"Import certificates in the organization from a file (.crt, .pem. or .jks)")
          .in("certificates")
          .in("file")
          .in(
            multipartBody[CreateCertificateFromFileRequest]
              .description("""
                |The certificate(s) as a file to add to the organization and the password if the file is in the JKS format.
                |""".stripMargin)
          )
          .out(
            jsonBody[List[DecodedCertificate]]
              .example(examples.decodedCertificatesList)
              .description(s"The certificate(s) added to the organization")
          )
          .out(statusCode(sttp.model.StatusCode.Created))
          .errorOut(
            oneOf(
              EndPoint.internalServerError(),
              EndPoint.badRequest("""
                | The input file is invalid for one of the following reasons:
                |  * The content is not a valid x509 certificate (PEM, CRT or JKS formats are supported)
                |  * If the file is in the JKS format the password field is mandatory and a valid password must be provided
                |  * The file exceeds the maximum size allowed (50MB)
                |""".stripMargin),
              EndPoint.notAuthenticated()
            )
          )
      )
      .withCurl(CreateCertificateFromFileRequest(sttp.model.Part("", new File("/home/keystore.jks")), JksPassword("password").some))

  /**
   * The newtype codec is built locally and passed explicitly to path with using, so the segment
   * decodes as an Int before being wrapped in CertificateId; a non-integer segment fails to
   * decode. DELETE /certificates/{id} answers 204 No Content with an empty body, and its extra
   * path segment sets it apart from the bulk delete.
   */
  val deleteCertificate: EndPoint.EndpointDefinition[CertificateId, Unit] = {
    // path codec built from the newtype's underlying Int codec
    val certIdCodec = TapirNewtype[Int](CertificateId)

    EndPoint
      .definition(
        certificatesEndpoint.delete
          .name("delete-a-certificate")
          .description(s"Delete a certificate from the organization")
          .in("certificates")
          .in(
            path[CertificateId]("certificateId")(using certIdCodec.tapirCodec)
              .description("The id of the certificate to delete")
          )
          .out(statusCode(sttp.model.StatusCode.NoContent))
          .out(emptyOutput.description("The certificate has been deleted"))
          .errorOut(
            oneOf(
              EndPoint.internalServerError(),
              EndPoint.notAuthenticated()
            )
          )
      )
      .withCurl(CertificateId(42))
  }

  /**
   * DELETE /certificates reads the ids query parameter through the cats NonEmptyList codec, which
   * collects every occurrence. For example, ?ids=1&ids=2&ids=3 decodes to NonEmptyList(1, 2, 3),
   * while a request with no ids cannot decode at all. The response lists only the ids actually
   * deleted, so it can be shorter than the request.
   */
  val bulkDeleteCertificate: EndPoint.EndpointDefinition[NonEmptyList[CertificateId], List[CertificateId]] =
    EndPoint
      .definition(
        certificatesEndpoint.delete
          .name("delete-certificates")
          .description(s"Delete multiple certificates from the organization")
          .in("certificates")
          .in(
            query[NonEmptyList[CertificateId]]("ids")
              .example(NonEmptyList(CertificateId(1), List(CertificateId(2), CertificateId(3))))
              .description("The ids of the certificates to delete")
          )
          .out(
            jsonBody[List[CertificateId]]
              .example(List(CertificateId(1), CertificateId(2), CertificateId(3)))
              .description("The list of certificate ids effectively deleted")
          )
          .errorOut(
            oneOf(
              EndPoint.internalServerError(),
              EndPoint.badRequest("The ids query parameter is invalid"),
              EndPoint.notAuthenticated()
            )
          )
      )
      .withCurl(NonEmptyList(CertificateId(1), List(CertificateId(2), CertificateId(3))))

  /**
   * POST /certificates/tls-test takes a host and port and returns a TlsTestResponse wrapping one
   * TlsStatus. Its output uses examples rather than example, so every status appears as a
   * separately named example.
   */
  val tlsTest: EndPoint.EndpointDefinition[TlsTestRequest, TlsTestResponse] = EndPoint
    .definition(
      certificatesEndpoint.post
        .name("tls-check")
        .description(s"Test a tcp target with the organization's certificates (Kafka uses the TLS/TCP protocol)")
        .in("certificates")
        .in("tls-test")
        .in(
          jsonBody[TlsTestRequest]
            .example(examples.tlsTestRequest)
            .description(" The connection (host, port) to test with the organization's certificates")
        )
        .out(
          jsonBody[TlsTestResponse]
            .examples(examples.tlsTestResponses)
            .description(s"The result of the TLS check")
        )
        .errorOut(
          oneOf(
            EndPoint.internalServerError(),
            EndPoint.badRequest("The input is invalid"),
            EndPoint.notAuthenticated()
          )
        )
    )
    .withCurl(examples.tlsTestRequest)

  /**
   * Sample values for documentation and curl samples; changing a DTO's fields means updating these
   * constructors too.
   */
  object examples {

    /**
     * Shared sample output for the list, text-create and file-create endpoints; the two entries
     * differ only in id and serial number.
     */
    val decodedCertificatesList: List[DecodedCertificate] = List(
      DecodedCertificate(
        CertificateId(1),
        Version(1),
        SerialNumber(123),
        IssuerDN("CN=Test Root CA"),
        SubjectDN("CN=Test Subordinate CA"),
        NotBefore(Instant.parse("2023-01-01T00:00:00Z")),
        NotAfter(Instant.parse("2024-01-01T00:00:00Z"))
      ),
      DecodedCertificate(
        CertificateId(2),
        Version(1),
        SerialNumber(456),
        IssuerDN("CN=Test Root CA"),
        SubjectDN("CN=Test Subordinate CA"),
        NotBefore(Instant.parse("2023-01-01T00:00:00Z")),
        NotAfter(Instant.parse("2024-01-01T00:00:00Z"))
      )
    )

    /**
     * stripMargin removes the margins but keeps the newline after the opening quotes and the one
     * before the closing quotes. trim drops both, so the string starts with the BEGIN marker and
     * ends with the END marker, the shape the documented pattern describes.
     */
    val createCertificateRequest: CreateCertificateRequest = CreateCertificateRequest("""
         |-----BEGIN CERTIFICATE-----
         |MIIDRjCCAi6gAwIBAgIQbgEc+n3F+Gqe8YQqls+DRDANBgkqhkiG9w0BAQsFADAX
         |MRUwEwYDVQQDDAxUZXN0IFJvb3QgQ0EwHhcNMjIxMDI0MTk1OTUyWhcNMzIxMDIx
         |MTk1OTUyWjAeMRwwGgYDVQQDDBNUZXN0IFN1Ym9yZGluYXRlIENBMIIBIjANBgkq
         |hkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAr4XNztsNyAaewOH9QkrpQWkT78FYg7Ke
         |j/C2vfzwVb8d/IVP6L8bKIA5/lGlQb5fWEB0AQnlRYVxQyVkycRGpPN3mAzfsD0g
         |v786pDxxkKAeXMFup+Pc6vRDA+kJ6ok6JcrjhJr+9mBrRCVP6hlUswlQnR2fiYGG
         |Z4A0VYQu9u2gPwsIBuTBNI9vH6+cKdjdWZIJ4+XJNJ8ohbr8URDa7g3pEIHr71kk
         |L5mabsB4KLPm0l3W6mu6QTYXn51NAvTMtDx9XCEThNqLammls0xio9Qpp7gxI1QY
         |huKwNkSz2a50HbhR2kbjSlUw+ugqHBLajB9RwhRtJJT4oF7/V1ZOzQIDAQABo4GG
         |MIGDMB8GA1UdIwQYMBaAFDpynTg8PcVyv8i1s4qxgQlIT1EhMBIGA1UdEwEB/wQI
         |MAYBAf8CAQAwHQYDVR0lBBYwFAYIKwYBBQUHAwIGCCsGAQUFBwMBMA4GA1UdDwEB
         |/wQEAwIBBjAdBgNVHQ4EFgQUbFpG1G+/QTgbgEa8nRc75m1b2TwwDQYJKoZIhvcN
         |AQELBQADggEBAEfcOpW/VZjlYdClTBVDi8bpMfs3AN+gFouetPMddEXJPJ6xm7My
         |a5+rmXdLX+l5ThsNkFQ5+UOXu7PBtpgQfn7W1q2el2oDgg2uc0I0f4WFlMyM1N9z
         |YkN80/7S5g3n2bbkAWjhyx2b/zh73ChM/rbLGKlsjz+mRIJzI7DXcEwVNJjRMUtG
         |xxp9PBMZ7uZyoyHru592oaX9Ehm6UDpBDUia8POTENzEz0+9msv0mWbYCzOBKupc
         |mnd4jMMbT8MSlANCmqPV8VjbnBKT+lVL7nXSqrxlZ6jb8ZA5I9lHK7XS1sQab574
         |UC7flGdjN3Ml05raSgAz3mh7qGhv8iQDMbo=
         |-----END CERTIFICATE-----
         |""".stripMargin.trim
    )

    /**
     * Sample TLS-check target: a public host name with the standard HTTPS port 443.
     */
    val tlsTestRequest = TlsTestRequest("www.google.com", 443)

    /**
     * Builds one named documentation example per TlsStatus value, each with a short summary. The
     * match lists each status explicitly, so a new TlsStatus value needs its own case here, or the
     * map throws a MatchError when examples is first initialised.
     */
    val tlsTestResponses: List[EndpointIO.Example[TlsTestResponse]] = TlsStatus.values.toList.map {
      case TlsStatus.CheckedCertificate   => EndpointIO.Example.of(TlsTestResponse(TlsStatus.CheckedCertificate), "The server is authenticated".some)
      case TlsStatus.UncheckedCertificate => EndpointIO.Example.of(TlsTestResponse(TlsStatus.UncheckedCertificate), "The server could NOT be authenticated".some)
      case TlsStatus.TlsNotSupported      => EndpointIO.Example.of(TlsTestResponse(TlsStatus.TlsNotSupported), "The server is unsecure (not using TLS)".some)
      case TlsStatus.UnreachableTarget    => EndpointIO.Example.of(TlsTestResponse(TlsStatus.UnreachableTarget), "The given url and port could not be reached (timeout 5 seconds)".some)
      case TlsStatus.UnexpectedStatus     => EndpointIO.Example.of(TlsTestResponse(TlsStatus.UnexpectedStatus), "The server is not authenticated (unexpected response)".some)
    }

  }

}
