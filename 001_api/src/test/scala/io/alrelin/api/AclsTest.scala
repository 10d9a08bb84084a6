/*
 * Checks that the Aiven ACL endpoints turn sample inputs into the expected request lines and
 * answer with the expected statuses, and that the encoded listing puts "Subject: topicA-value" as
 * the resource of its second Schema Registry ACL.
 */
package io.alrelin.api

import io.alrelin.api.Served.*
import io.alrelin.api.public.acls.*
import io.alrelin.core.domain.clusters.values.ClusterSlug
import io.alrelin.devtools.api.common.types.aiven.AivenSAUsernamePattern
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class AclsTest {

  @Test def aivenAclsAnswerTheirCurlSamples(): Unit = {
    val listed = assertRoundTrip(listAivenAcls, "GET /clusters/my-cluster/service-accounts-aiven/my-service-account/acl", (ClusterSlug("my-cluster"), AivenSAUsernamePattern("my-service-account")), examples.aivenListAclsResponse, 200)
    // downN(1) picks the second element of the array, not the first.
    assertEquals(Right("Subject: topicA-value"), listed.json.hcursor.downField("schemaRegistryAcls").downN(1).get[String]("resource"))
    assertRoundTrip(putAivenAcl, "PUT /clusters/my-cluster/service-accounts-aiven/my-username/acl", (ClusterSlug("my-cluster"), AivenSAUsernamePattern("my-username"), examples.aivenAclsPutPayload), (), 200)
  }
}
