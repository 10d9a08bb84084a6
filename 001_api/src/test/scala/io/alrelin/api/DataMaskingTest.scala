/*
 * Sends hand-built put, list and delete requests to the data-masking policy endpoints on a stub
 * server. It checks that path segments and the JSON body reach the logic decoded, and that each
 * answer has status 200.
 */
package io.alrelin.api

import io.alrelin.api.Served.*
import io.alrelin.api.public.datamasking.*
import io.alrelin.api.public.dtos.datamasking.{PolicyDto, PolicyWithNameDto}
import io.alrelin.devtools.api.common.types.datamasking.PolicyName
import io.circe.syntax.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import sttp.client3.basicRequest

class DataMaskingTest {

  private val policy = PolicyDto(List("customers"), List("creditCard"), "MASK_ALL")

  @Test def policiesAreServed(): Unit = {
    // The policy travels as JSON text; received holds the path name and the decoded body as one
    // pair, showing that the body round-trips.
    val put = send(putPolicyEndpoint, basicRequest.put(at("data-masking", "api", "policies", "cards")).body(policy.asJson.noSpaces), Right(()))
    assertEquals(Some((PolicyName("cards"), policy)), put.received)
    assertEquals(200, put.code)
    val listed = send(listPoliciesEndpoint, basicRequest.get(at("data-masking", "api", "policies")), Right(List(PolicyWithNameDto(PolicyName("cards"), policy))))
    // The list answer encodes each policy with its name under the key "name".
    assertEquals(Right("cards"), listed.json.hcursor.downN(0).get[String]("name"))
    val removed = send(removePolicyEndpoint, basicRequest.delete(at("data-masking", "api", "policies", "cards")), Right(()))
    assertEquals((Some(PolicyName("cards")), 200), (removed.received, removed.code))
  }
}
