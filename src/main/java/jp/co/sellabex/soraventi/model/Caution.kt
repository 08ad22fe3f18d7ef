package jp.co.sellabex.soraventi.model

/**
 * One emergency, warning or advisory of a CautionArea; only its presence is read.
 */
class Caution
