package io.alrelin.api.public.dtos

import io.alrelin.devtools.api.common.types.datamasking.PolicyName
import io.circe.Codec
import sttp.tapir.Schema

object datamasking {

  /**
   * A data masking policy: the fields of the records of the topics that it masks, and the rule
   * that masks them.
   */
  final case class PolicyDto(topics: List[String], fields: List[String], rule: String) derives Codec.AsObject, Schema

  final case class PolicyWithNameDto(name: PolicyName, policy: PolicyDto) derives Codec.AsObject, Schema
}
