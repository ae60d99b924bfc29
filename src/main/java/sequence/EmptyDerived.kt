package sequence

private class EmptyDerived : LoginType()
