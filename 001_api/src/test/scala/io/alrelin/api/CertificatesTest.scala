/*
 * Checks the certificate endpoints (list, create, delete, bulk delete and TLS test) against their
 * request lines, answers and statuses. It also checks the JSON form of some fields, the multipart
 * upload of a JKS file, and that missing or non-numeric ids are refused with 400 before the server
 * logic runs.
 */
package io.alrelin.api

import cats.data.NonEmptyList
import io.alrelin.admin.domain.models.Certificate.{CertificateId, JksPassword}
import io.alrelin.admin.domain.models.TlsStatus
import io.alrelin.api.Served.*
import io.alrelin.api.public.certificates.*
import io.alrelin.api.public.dtos.certificates.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import sttp.client3.basicRequest
import sttp.model.Part

import java.io.File

class CertificatesTest {

  private val certificates = examples.decodedCertificatesList

  @Test def certificatesAnswerTheirCurlSamples(): Unit = {
    val listed = assertRoundTrip(listCertificates, "GET /certificates", (), certificates, 200)
    // serialNumber is encoded as a JSON number and notBefore as an ISO-8601 string.
    assertEquals(Right(BigInt(123)), listed.json.hcursor.downN(0).get[BigInt]("serialNumber"))
    assertEquals(Right("2023-01-01T00:00:00Z"), listed.json.hcursor.downN(0).get[String]("notBefore"))
    assertRoundTrip(createCertificates, "POST /certificates", examples.createCertificateRequest, certificates, 201)
    assertRoundTrip(deleteCertificate, "DELETE /certificates/42", CertificateId(42), (), 204)
    val ids = NonEmptyList.of(CertificateId(1), CertificateId(2), CertificateId(3))
    // Each id becomes a repeated ids query parameter, so three ids give ids=1&ids=2&ids=3.
    assertRoundTrip(bulkDeleteCertificate, "DELETE /certificates?ids=1&ids=2&ids=3", ids, ids.toList, 200)
    val checked = assertRoundTrip(tlsTest, "POST /certificates/tls-test", examples.tlsTestRequest, TlsTestResponse(TlsStatus.UnreachableTarget), 200)
    assertEquals(Right("UnreachableTarget"), checked.json.hcursor.get[String]("status"))

    // The upload goes through exchange with an answer of 201; the checks show that the file body
    // and Some(password) reach the server logic unchanged.
    val upload = CreateCertificateFromFileRequest(Part("", new File("/home/keystore.jks")), Some(JksPassword("password")))
    val uploaded = exchange(createCertificatesFromFile, upload, Right(certificates))
    assertEquals(201, uploaded.code)
    assertEquals(Some(new File("/home/keystore.jks")), uploaded.received.map(_.file.body))
    assertEquals(Some(Some(JksPassword("password"))), uploaded.received.map(_.jksPassword))
  }

  @Test def certificateIdsAreRequired(): Unit = {
    // With no ids parameter, no NonEmptyList can be built, so the answer is 400 and nothing is
    // received. "first" is not a numeric CertificateId, which also gives 400.
    val none = send(bulkDeleteCertificate, basicRequest.delete(at("certificates")), Right(Nil))
    assertEquals(400, none.code)
    assertEquals(None, none.received)
    assertEquals(400, send(deleteCertificate, basicRequest.delete(at("certificates", "first")), Right(())).code)
  }
}
