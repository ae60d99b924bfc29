package app.match

class TournamentDetailsFragment {

    // Orders rates by their value.
    class ValueComparator<T> : Comparator<T> {


        override fun compare(o: T, t1: T): Int {
            return compareValues((o as Rate).value, (t1 as Rate).value)
        }
    }



}
