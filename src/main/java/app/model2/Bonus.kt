/*
 * Holds one operator's bonus offer, with every numeric field, currency included, typed as Int, and
 * compared field by field.
 */
package app.model2

class Bonus(val bonusId: Int, val operatorId: Int, val bonusTypeId: Int, val percentage: Int, val amount: Int, val currency: Int, val text: String) {
    override fun equals(other: Any?) = other === this || other is Bonus &&
            this.bonusId == other.bonusId &&
            this.operatorId == other.operatorId &&
            this.bonusTypeId == other.bonusTypeId &&
            this.percentage == other.percentage &&
            this.amount == other.amount &&
            this.currency == other.currency &&
            this.text == other.text

    /**
     * Fields fold in declaration order. For example, bonusId 1 and operatorId 2 give 1*31+2=33,
     * then 33*31 plus bonusTypeId, and so on, so changing the order of fields changes the hash.
     */
    override fun hashCode() = (((((bonusId * 31 + operatorId) * 31 + bonusTypeId) * 31 + percentage) * 31 + amount) * 31 + currency) * 31 + text.hashCode()
    override fun toString() = "Bonus(bonusId=$bonusId, operatorId=$operatorId, bonusTypeId=$bonusTypeId, percentage=$percentage, amount=$amount, currency=$currency, text=$text)"
}
