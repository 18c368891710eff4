package com.solterio.ashape.shapes;

/**
 * The root of a tree of attributed shapes. Only its name is held so far; the shape tree comes with
 * the ashape part.
 */
public class RootAShape
{
    private final String name;

    public RootAShape(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
